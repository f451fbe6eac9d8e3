/*
 * Holds one shared short array and a boolean whose initializer runs a static method that builds
 * two int tables. Reading either field or calling initTables for the first time makes the JVM
 * initialize the interface. The fields are initialized in textual order, so substitutionTable is
 * built before initTables runs and its true is stored in initialized. Both int tables are local
 * variables inside initTables, so they are rebuilt on every call and dropped when it returns. Only
 * substitutionTable and the boolean stay as state shared by all users of the interface.
 */
package unnamed;

/**
 * Every field declared here is implicitly public, static and final, whether or not it is marked
 * so. A static interface method such as initTables is not inherited by implementing classes. It
 * can only be called as LookupTables.initTables(), never through an implementing class or one of
 * its instances.
 */
public interface LookupTables {

    // Fills local tables that are never used afterwards; always returns true.
    static boolean initTables() {

        // Despite the upper-case name, this is a local variable, not a constant. Its length is set
        // by the number of literals in the initializer, and a new array is allocated on every call
        // of initTables. No later statement in the method reads it, so adding, removing or
        // reordering values changes nothing outside this method.
        int[] ALPHABET_ORIGINAL_ASCII_FREQUENCY = {8070, 5386, 1373, 4447, 11700, 1314, 1793, 3345, 2872, 1217, 1738, 1484, 1561, 2370, 1233, 1308, 1672, 1489, 1700, 1406, 2528, 1954, 2372, 3789, 2374, 1361, 2818, 12048, 1830, 1846, 3200, 1765, 1580, 4480, 3077, 1916, 22065, 4944, 1348, 1865, 1602, 3399, 5543, 5133, 2135, 5207, 1791, 5871, 2157, 4899, 2238, 1772, 3055, 1291, 3023, 1367, 1538, 1888, 2803, 1348, 1912, 2053, 1377, 1691, 3597, 25585, 4207, 2912, 1954, 1632, 6162, 2336, 2173, 1457, 1566, 1509, 2008, 1406, 1431, 1671, 1441, 1521, 1948, 1823, 1261, 1840, 2179, 2226, 3402, 2969, 19074, 1970, 1803, 2297, 1530, 1435, 1300, 5332, 3859, 2090, 1936, 1779, 1895, 2553, 1834, 3682, 1343, 1731, 1788, 1746, 2090, 15138, 2515, 1587, 9329, 2183, 1891, 1344, 2187, 1385, 2386, 1467, 1479, 3670, 4527, 2492, 1353, 23153, 1371, 11705, 1858, 2893, 1461, 1650, 5333, 1688, 1613, 1324, 1232, 1317, 1504, 1693, 1309, 1384, 1249, 3456, 1431, 2292 };

        // The length 296 fixes the valid indices at 0 through 295. Every element starts at 0 until
        // the statements below assign it, so an index that is never assigned reads as 0.
        int[] LANGUAGE_FREQUENCIES = new int[296];
        {
            // The assignments run one after another in source order, so if the same index is
            // written twice, the later value is the one left in the array.
            LANGUAGE_FREQUENCIES[0] = 103;
            LANGUAGE_FREQUENCIES[1] = 316;
            LANGUAGE_FREQUENCIES[2] = 539;
            LANGUAGE_FREQUENCIES[3] = 26;
            LANGUAGE_FREQUENCIES[4] = 8;
            LANGUAGE_FREQUENCIES[5] = 55;
            LANGUAGE_FREQUENCIES[6] = 97;
            LANGUAGE_FREQUENCIES[7] = 97;
            LANGUAGE_FREQUENCIES[8] = 176;
            LANGUAGE_FREQUENCIES[9] = 167;
            LANGUAGE_FREQUENCIES[10] = 5;
            LANGUAGE_FREQUENCIES[11] = 53;
            LANGUAGE_FREQUENCIES[12] = 54;
            LANGUAGE_FREQUENCIES[13] = 22;
            LANGUAGE_FREQUENCIES[14] = 241;
            LANGUAGE_FREQUENCIES[15] = 35;
            LANGUAGE_FREQUENCIES[16] = 234;
            LANGUAGE_FREQUENCIES[17] = 26;
            LANGUAGE_FREQUENCIES[18] = 11;
            LANGUAGE_FREQUENCIES[19] = 4;
            LANGUAGE_FREQUENCIES[20] = 22;
            LANGUAGE_FREQUENCIES[21] = 52;
            LANGUAGE_FREQUENCIES[22] = 69;
            LANGUAGE_FREQUENCIES[23] = 25;
            LANGUAGE_FREQUENCIES[24] = 38;
            LANGUAGE_FREQUENCIES[25] = 40;
            LANGUAGE_FREQUENCIES[26] = 226;
            LANGUAGE_FREQUENCIES[27] = 23;
            LANGUAGE_FREQUENCIES[28] = 4;
            LANGUAGE_FREQUENCIES[29] = 19;
            LANGUAGE_FREQUENCIES[30] = 14;
            LANGUAGE_FREQUENCIES[31] = 21;
            LANGUAGE_FREQUENCIES[32] = 90;
            LANGUAGE_FREQUENCIES[33] = 24;
            LANGUAGE_FREQUENCIES[34] = 15;
            LANGUAGE_FREQUENCIES[35] = 63;
            LANGUAGE_FREQUENCIES[36] = 162;
            // Each index is a literal int, and Java checks it against the array length at run
            // time, not at compile time. An index of 296 or more, or a negative one, compiles but
            // throws ArrayIndexOutOfBoundsException when this statement runs.
            LANGUAGE_FREQUENCIES[37] = 11;
            LANGUAGE_FREQUENCIES[38] = 27;
            LANGUAGE_FREQUENCIES[39] = 30;
            LANGUAGE_FREQUENCIES[40] = 233;
            LANGUAGE_FREQUENCIES[41] = 27;
            LANGUAGE_FREQUENCIES[42] = 99;
            LANGUAGE_FREQUENCIES[43] = 27;
            LANGUAGE_FREQUENCIES[44] = 152;
            LANGUAGE_FREQUENCIES[45] = 48;
            LANGUAGE_FREQUENCIES[46] = 220;
            LANGUAGE_FREQUENCIES[47] = 25;
            LANGUAGE_FREQUENCIES[48] = 30;
            LANGUAGE_FREQUENCIES[49] = 118;
            LANGUAGE_FREQUENCIES[50] = 53;
            LANGUAGE_FREQUENCIES[51] = 11;
            LANGUAGE_FREQUENCIES[52] = 202;
            LANGUAGE_FREQUENCIES[53] = 34;
            LANGUAGE_FREQUENCIES[54] = 237;
            LANGUAGE_FREQUENCIES[55] = 234;
            LANGUAGE_FREQUENCIES[56] = 48;
            LANGUAGE_FREQUENCIES[57] = 28;
            LANGUAGE_FREQUENCIES[58] = 121;
            LANGUAGE_FREQUENCIES[59] = 20;
            LANGUAGE_FREQUENCIES[60] = 159;
            LANGUAGE_FREQUENCIES[61] = 38;
            LANGUAGE_FREQUENCIES[62] = 48;
            LANGUAGE_FREQUENCIES[63] = 46;
            LANGUAGE_FREQUENCIES[64] = 132;
            LANGUAGE_FREQUENCIES[65] = 13;
            LANGUAGE_FREQUENCIES[66] = 230;
            LANGUAGE_FREQUENCIES[67] = 43;
            LANGUAGE_FREQUENCIES[68] = 137;
            LANGUAGE_FREQUENCIES[69] = 45;
            LANGUAGE_FREQUENCIES[70] = 109;
            LANGUAGE_FREQUENCIES[71] = 24;
            LANGUAGE_FREQUENCIES[72] = 366;
            LANGUAGE_FREQUENCIES[73] = 234;
            LANGUAGE_FREQUENCIES[74] = 116;
            LANGUAGE_FREQUENCIES[75] = 95;
            LANGUAGE_FREQUENCIES[76] = 8;
            LANGUAGE_FREQUENCIES[77] = 43;
            LANGUAGE_FREQUENCIES[78] = 20;
            LANGUAGE_FREQUENCIES[79] = 108;
            LANGUAGE_FREQUENCIES[80] = 75;
            LANGUAGE_FREQUENCIES[81] = 13;
            LANGUAGE_FREQUENCIES[82] = 225;
            LANGUAGE_FREQUENCIES[83] = 27;
            LANGUAGE_FREQUENCIES[84] = 234;
            LANGUAGE_FREQUENCIES[85] = 72;
            LANGUAGE_FREQUENCIES[86] = 107;
            LANGUAGE_FREQUENCIES[87] = 107;
            LANGUAGE_FREQUENCIES[88] = 135;
            LANGUAGE_FREQUENCIES[89] = 23;
            // Values are stored as plain ints with no scaling or normalisation, so nothing here
            // depends on their sum or on them falling in any range.
            LANGUAGE_FREQUENCIES[90] = 443;
            LANGUAGE_FREQUENCIES[91] = 45;
            LANGUAGE_FREQUENCIES[92] = 18;
            LANGUAGE_FREQUENCIES[93] = 98;
            LANGUAGE_FREQUENCIES[94] = 371;
            LANGUAGE_FREQUENCIES[95] = 69;
            LANGUAGE_FREQUENCIES[96] = 138;
            LANGUAGE_FREQUENCIES[97] = 21;
            LANGUAGE_FREQUENCIES[98] = 28;
            LANGUAGE_FREQUENCIES[99] = 447;
            LANGUAGE_FREQUENCIES[100] = 123;
            LANGUAGE_FREQUENCIES[101] = 87;
            LANGUAGE_FREQUENCIES[102] = 13;
            LANGUAGE_FREQUENCIES[103] = 174;
            LANGUAGE_FREQUENCIES[104] = 101;
            LANGUAGE_FREQUENCIES[105] = 54;
            LANGUAGE_FREQUENCIES[106] = 19;
            LANGUAGE_FREQUENCIES[107] = 30;
            LANGUAGE_FREQUENCIES[108] = 346;
            LANGUAGE_FREQUENCIES[109] = 27;
            LANGUAGE_FREQUENCIES[110] = 48;
            LANGUAGE_FREQUENCIES[111] = 19;
            LANGUAGE_FREQUENCIES[112] = 17;
            LANGUAGE_FREQUENCIES[113] = 46;
            LANGUAGE_FREQUENCIES[114] = 101;
            LANGUAGE_FREQUENCIES[115] = 52;
            LANGUAGE_FREQUENCIES[116] = 220;
            LANGUAGE_FREQUENCIES[117] = 21;
            LANGUAGE_FREQUENCIES[118] = 40;
            LANGUAGE_FREQUENCIES[119] = 17;
            LANGUAGE_FREQUENCIES[120] = 157;
            LANGUAGE_FREQUENCIES[121] = 12;
            LANGUAGE_FREQUENCIES[122] = 93;
            LANGUAGE_FREQUENCIES[123] = 25;
            LANGUAGE_FREQUENCIES[124] = 44;
            LANGUAGE_FREQUENCIES[125] = 23;
            LANGUAGE_FREQUENCIES[126] = 156;
            LANGUAGE_FREQUENCIES[127] = 10;
            LANGUAGE_FREQUENCIES[128] = 192;
            LANGUAGE_FREQUENCIES[129] = 51;
            LANGUAGE_FREQUENCIES[130] = 176;
            LANGUAGE_FREQUENCIES[131] = 220;
            LANGUAGE_FREQUENCIES[132] = 377;
            LANGUAGE_FREQUENCIES[133] = 25;
            LANGUAGE_FREQUENCIES[134] = 213;
            LANGUAGE_FREQUENCIES[135] = 28;
            LANGUAGE_FREQUENCIES[136] = 49;
            // The array has no other writer, so the values seen here are exactly those set by the
            // statements in this block.
            LANGUAGE_FREQUENCIES[137] = 64;
            LANGUAGE_FREQUENCIES[138] = 149;
            LANGUAGE_FREQUENCIES[139] = 9;
            LANGUAGE_FREQUENCIES[140] = 273;
            LANGUAGE_FREQUENCIES[141] = 66;
            LANGUAGE_FREQUENCIES[142] = 144;
            LANGUAGE_FREQUENCIES[143] = 22;
            LANGUAGE_FREQUENCIES[144] = 32;
            LANGUAGE_FREQUENCIES[145] = 238;
            LANGUAGE_FREQUENCIES[146] = 15;
            LANGUAGE_FREQUENCIES[147] = 57;
            LANGUAGE_FREQUENCIES[148] = 17;
            LANGUAGE_FREQUENCIES[149] = 66;
            LANGUAGE_FREQUENCIES[150] = 16;
            LANGUAGE_FREQUENCIES[151] = 48;
            LANGUAGE_FREQUENCIES[152] = 20;
            LANGUAGE_FREQUENCIES[153] = 106;
            LANGUAGE_FREQUENCIES[154] = 24;
            LANGUAGE_FREQUENCIES[155] = 91;
            LANGUAGE_FREQUENCIES[156] = 60;
            LANGUAGE_FREQUENCIES[157] = 14;
            LANGUAGE_FREQUENCIES[158] = 108;
            LANGUAGE_FREQUENCIES[159] = 11;
            LANGUAGE_FREQUENCIES[160] = 49;
            LANGUAGE_FREQUENCIES[161] = 14;
            LANGUAGE_FREQUENCIES[162] = 67;
            LANGUAGE_FREQUENCIES[163] = 14;
            LANGUAGE_FREQUENCIES[164] = 181;
            LANGUAGE_FREQUENCIES[165] = 14;
            LANGUAGE_FREQUENCIES[166] = 87;
            LANGUAGE_FREQUENCIES[167] = 27;
            LANGUAGE_FREQUENCIES[168] = 41;
            LANGUAGE_FREQUENCIES[169] = 5;
            LANGUAGE_FREQUENCIES[170] = 20;
            LANGUAGE_FREQUENCIES[171] = 184;
            LANGUAGE_FREQUENCIES[172] = 166;
            LANGUAGE_FREQUENCIES[173] = 23;
            LANGUAGE_FREQUENCIES[174] = 91;
            LANGUAGE_FREQUENCIES[175] = 41;
            LANGUAGE_FREQUENCIES[176] = 64;
            LANGUAGE_FREQUENCIES[177] = 384;
            LANGUAGE_FREQUENCIES[178] = 215;
            LANGUAGE_FREQUENCIES[179] = 28;
            LANGUAGE_FREQUENCIES[180] = 337;
            LANGUAGE_FREQUENCIES[181] = 171;
            LANGUAGE_FREQUENCIES[182] = 139;
            LANGUAGE_FREQUENCIES[183] = 20;
            LANGUAGE_FREQUENCIES[184] = 128;
            LANGUAGE_FREQUENCIES[185] = 20;
            LANGUAGE_FREQUENCIES[186] = 88;
            // Editing a value here affects only the array made during the current call. The next
            // call of initTables builds a fresh array from these same statements.
            LANGUAGE_FREQUENCIES[187] = 95;
            LANGUAGE_FREQUENCIES[188] = 18;
            LANGUAGE_FREQUENCIES[189] = 82;
            LANGUAGE_FREQUENCIES[190] = 19;
            LANGUAGE_FREQUENCIES[191] = 76;
            LANGUAGE_FREQUENCIES[192] = 8;
            LANGUAGE_FREQUENCIES[193] = 26;
            LANGUAGE_FREQUENCIES[194] = 343;
            LANGUAGE_FREQUENCIES[195] = 103;
            LANGUAGE_FREQUENCIES[196] = 152;
            LANGUAGE_FREQUENCIES[197] = 44;
            LANGUAGE_FREQUENCIES[198] = 45;
            LANGUAGE_FREQUENCIES[199] = 64;
            LANGUAGE_FREQUENCIES[200] = 186;
            LANGUAGE_FREQUENCIES[201] = 27;
            LANGUAGE_FREQUENCIES[202] = 146;
            LANGUAGE_FREQUENCIES[203] = 22;
            LANGUAGE_FREQUENCIES[204] = 110;
            LANGUAGE_FREQUENCIES[205] = 25;
            LANGUAGE_FREQUENCIES[206] = 232;
            LANGUAGE_FREQUENCIES[207] = 16;
            LANGUAGE_FREQUENCIES[208] = 20;
            LANGUAGE_FREQUENCIES[209] = 113;
            LANGUAGE_FREQUENCIES[210] = 153;
            LANGUAGE_FREQUENCIES[211] = 166;
            LANGUAGE_FREQUENCIES[212] = 15;
            LANGUAGE_FREQUENCIES[213] = 13;
            LANGUAGE_FREQUENCIES[214] = 22;
            LANGUAGE_FREQUENCIES[215] = 52;
            LANGUAGE_FREQUENCIES[216] = 29;
            LANGUAGE_FREQUENCIES[217] = 101;
            LANGUAGE_FREQUENCIES[218] = 11;
            LANGUAGE_FREQUENCIES[219] = 164;
            LANGUAGE_FREQUENCIES[220] = 24;
            LANGUAGE_FREQUENCIES[221] = 110;
            LANGUAGE_FREQUENCIES[222] = 263;
            LANGUAGE_FREQUENCIES[223] = 234;
            LANGUAGE_FREQUENCIES[224] = 121;
            LANGUAGE_FREQUENCIES[225] = 48;
            LANGUAGE_FREQUENCIES[226] = 22;
            LANGUAGE_FREQUENCIES[227] = 48;
            LANGUAGE_FREQUENCIES[228] = 260;
            LANGUAGE_FREQUENCIES[229] = 233;
            LANGUAGE_FREQUENCIES[230] = 127;
            LANGUAGE_FREQUENCIES[231] = 37;
            LANGUAGE_FREQUENCIES[232] = 110;
            LANGUAGE_FREQUENCIES[233] = 23;
            LANGUAGE_FREQUENCIES[234] = 16;
            LANGUAGE_FREQUENCIES[235] = 56;
            LANGUAGE_FREQUENCIES[236] = 41;
            LANGUAGE_FREQUENCIES[237] = 78;
            LANGUAGE_FREQUENCIES[238] = 24;
            LANGUAGE_FREQUENCIES[239] = 70;
            // Index 176 was already assigned earlier in this block; because this statement comes
            // later, its value is the one the array holds from here on.
            LANGUAGE_FREQUENCIES[176] = 164;
            LANGUAGE_FREQUENCIES[241] = 28;
            LANGUAGE_FREQUENCIES[242] = 52;
            LANGUAGE_FREQUENCIES[243] = 20;
            LANGUAGE_FREQUENCIES[244] = 51;
            LANGUAGE_FREQUENCIES[245] = 22;
            LANGUAGE_FREQUENCIES[246] = 238;
            LANGUAGE_FREQUENCIES[247] = 51;
            LANGUAGE_FREQUENCIES[248] = 89;
            LANGUAGE_FREQUENCIES[249] = 122;
            LANGUAGE_FREQUENCIES[250] = 77;
            LANGUAGE_FREQUENCIES[251] = 42;
            LANGUAGE_FREQUENCIES[252] = 42;
            LANGUAGE_FREQUENCIES[253] = 9;
            LANGUAGE_FREQUENCIES[254] = 512;
            LANGUAGE_FREQUENCIES[255] = 148;
            LANGUAGE_FREQUENCIES[256] = 29;
            LANGUAGE_FREQUENCIES[257] = 28;
            LANGUAGE_FREQUENCIES[258] = 101;
            LANGUAGE_FREQUENCIES[259] = 593;
            LANGUAGE_FREQUENCIES[260] = 48;
            LANGUAGE_FREQUENCIES[261] = 28;
            LANGUAGE_FREQUENCIES[262] = 51;
            LANGUAGE_FREQUENCIES[263] = 113;
            LANGUAGE_FREQUENCIES[264] = 15;
            LANGUAGE_FREQUENCIES[265] = 57;
            LANGUAGE_FREQUENCIES[266] = 91;
            LANGUAGE_FREQUENCIES[267] = 21;
            LANGUAGE_FREQUENCIES[268] = 32;
            LANGUAGE_FREQUENCIES[269] = 556;
            LANGUAGE_FREQUENCIES[270] = 13;
            LANGUAGE_FREQUENCIES[271] = 154;
            LANGUAGE_FREQUENCIES[272] = 35;
            LANGUAGE_FREQUENCIES[273] = 75;
            LANGUAGE_FREQUENCIES[274] = 5;
            LANGUAGE_FREQUENCIES[275] = 66;
            LANGUAGE_FREQUENCIES[276] = 20;
            LANGUAGE_FREQUENCIES[277] = 5;
            LANGUAGE_FREQUENCIES[278] = 16;
            LANGUAGE_FREQUENCIES[279] = 22;
            LANGUAGE_FREQUENCIES[280] = 193;
            LANGUAGE_FREQUENCIES[281] = 5;
            LANGUAGE_FREQUENCIES[282] = 69;
            LANGUAGE_FREQUENCIES[283] = 29;
            LANGUAGE_FREQUENCIES[284] = 5;
            LANGUAGE_FREQUENCIES[285] = 48;
            LANGUAGE_FREQUENCIES[286] = 8;
            LANGUAGE_FREQUENCIES[287] = 51;
            LANGUAGE_FREQUENCIES[288] = 5;
            LANGUAGE_FREQUENCIES[289] = 23;
            LANGUAGE_FREQUENCIES[290] = 69;
            LANGUAGE_FREQUENCIES[291] = 75;
            LANGUAGE_FREQUENCIES[292] = 84;
            LANGUAGE_FREQUENCIES[293] = 14;
            LANGUAGE_FREQUENCIES[294] = 205;
            // Index 295 is the last valid position for an array of length 296, so this is the
            // highest index the block can write without an exception.
            LANGUAGE_FREQUENCIES[295] = 22;
        }

        // The result is the literal true and does not depend on either array, so initialized
        // cannot report whether the tables were filled. If any statement above threw, the
        // exception would leave the method before this return. When this happens during interface
        // initialization, the JVM reports it as an ExceptionInInitializerError, and the interface
        // cannot be used afterwards.
        return true;

    }

    /**
     * Being an interface field, this is implicitly static and final, so one array instance is
     * shared by every reader of LookupTables. Final fixes only the reference; the elements are not
     * made read-only by the language. The literals are int constants, and an array initializer for
     * short accepts them only because each value fits the short range of -32768 to 32767; a
     * literal outside that range would stop the file from compiling. Because the field is declared
     * before initialized, the array already exists when initTables runs.
     */
    public short[] substitutionTable = {136, 171, 73, 156, 144, 101, 124, 68, 114, 41, 55, 80, 180, 62, 48, 186, 67, 95, 121, 154, 159, 169, 138, 172, 126, 65, 66, 135, 51, 165, 129, 118, 59, 143, 181, 167, 128, 120, 74, 116, 49, 157, 110, 127, 173, 131, 92, 132, 90, 89, 137, 163, 150, 79, 158, 142, 151, 111, 176, 97, 94, 170, 83, 72, 61, 185, 174, 175, 149, 125, 113, 63, 40, 96, 56, 148, 91, 47, 58, 93, 100, 98, 99, 161, 45, 85, 105, 115, 178, 86, 139, 87, 160, 183, 76, 78, 75, 130, 50, 112, 81, 77, 164, 117, 57, 141, 152, 54, 107, 166, 88, 134, 153, 69, 133, 184, 162, 84, 177, 82, 108, 106, 60, 182, 179, 52, 71, 145, 147, 140, 53, 39, 103, 104, 155, 168, 64, 43, 44, 122, 46, 119, 102, 70, 42, 146, 123, 109};

    /**
     * This field is not a compile-time constant, since its value comes from a method call. So the
     * first read of it, like the first read of substitutionTable or the first call of initTables,
     * triggers interface initialization and with it this call. The JVM runs the interface
     * initializer once per class loader, so the call made here happens once. Later direct calls of
     * initTables still rebuild the local tables each time, but they do not change this field,
     * which is final.
     */
    public boolean initialized = initTables();
}
