/*
 * Declares a lookup table with no methods, where a resource's size and path are read from the two
 * arrays at the same index, so index 3 gives 938 and "/icon.png".
 */
package unnamed;

/**
 * Each resource's size in bytes and its jar path: two constant arrays, each holding 192 entries,
 * so one index addresses both. Inserting or removing an entry in only one array shifts every later
 * pairing. Both fields are public static final, but their elements remain writable.
 */
public interface ResourceTable {
	/**
	 * Each value is an int byte count, from 102841 for "/a" (the largest) down to 158 for "/gi" at
	 * the last index, 191. An index outside 0 to 191 throws ArrayIndexOutOfBoundsException on
	 * either array. Because elements can be written at run time, changing one is seen by every
	 * reader of this interface.
	 */
	int[] resourceSizes = {102841, 120, 2092, 938, 9540, 1949, 18803, 1520, 13, 501, 13, 501, 621, 1563, 621, 1855, 2484, 11554, 10922, 12026, 8275, 11131, 9435,
			10741, 10960, 402, 474, 456, 546, 582, 114, 3507, 3440, 6159, 5224, 3511, 1537, 276, 492, 1745, 855, 129, 154, 224, 140, 165, 392, 201, 140, 508, 2450,
			748, 1287, 765, 645, 634, 391, 690, 314, 401, 341, 2263, 1032, 1332, 373, 257, 1351, 538, 1895, 461, 304, 289, 571, 302, 283, 232, 308, 514, 252, 184,
			326, 634, 272, 230, 176, 441, 1597, 796, 809, 2738, 954, 777, 626, 576, 779, 332, 322, 176, 407, 736, 356, 203, 202, 358, 489, 943, 345, 596, 1079, 1043,
			3653, 599, 873, 4293, 1509, 935, 640, 1275, 562, 519, 3472, 568, 250, 293, 736, 572, 1054, 3558, 16541, 1840, 3038, 3359, 3781, 6123, 11388, 8541, 5573, 843,
			1009, 14962, 7911, 1867, 257, 3116, 9069, 19034, 2302, 176, 439, 840, 1730, 423, 317, 1122, 266, 4297, 2981, 2283, 1562, 1192, 641, 637, 702, 511, 693, 657,
			575, 706, 472, 759, 958, 3838, 2463, 1016, 2746, 1650, 1596, 984, 2376, 2853, 454, 1720, 2116, 959, 940, 20303, 213, 12390, 12134, 12375, 11688, 158};
	/**
	 * Every path starts with a slash, and "/icon.png" at index 3 sits between "/c" and "/d", so
	 * "/d" is index 4, not 3. The paths are distinct, so matching by equality finds at most one
	 * index.
	 */
	String[] resourcePaths = {"/a", "/b", "/c", "/icon.png", "/d", "/e", "/f", "/g", "/h", "/i", "/j", "/k", "/l", "/m", "/n", "/o", "/p", "/q", "/r", "/s", "/t", "/u",
			"/v", "/w", "/x", "/y", "/z", "/aa", "/ab", "/ac", "/ad", "/ae", "/af", "/ag", "/ah", "/ai", "/aj", "/ak", "/al", "/am", "/an", "/ao", "/ap", "/aq", "/ar",
			"/as", "/at", "/au", "/av", "/aw", "/ax", "/ay", "/az", "/ba", "/bb", "/bc", "/bd", "/be", "/bf", "/bg", "/bh", "/bi", "/bj", "/bk", "/bl", "/bm", "/bn",
			"/bo", "/bp", "/bq", "/br", "/bs", "/bt", "/bu", "/bv", "/bw", "/bx", "/by", "/bz", "/ca", "/cb", "/cc", "/cd", "/ce", "/cf", "/cg", "/ch", "/ci", "/cj",
			"/ck", "/cl", "/cm", "/cn", "/co", "/cp", "/cq", "/cr", "/cs", "/ct", "/cu", "/cv", "/cw", "/cx", "/cy", "/cz", "/da", "/db", "/dc", "/dd", "/de", "/df",
			"/dg", "/dh", "/di", "/dj", "/dk", "/dl", "/dm", "/dn", "/do", "/dp", "/dq", "/dr", "/ds", "/dt", "/du", "/dv", "/dw", "/dx", "/dy", "/dz", "/ea", "/eb",
			"/ec", "/ed", "/ee", "/ef", "/eg", "/eh", "/ei", "/ej", "/ek", "/el", "/em", "/en", "/eo", "/ep", "/eq", "/er", "/es", "/et", "/eu", "/ev", "/ew", "/ex",
			"/ey", "/ez", "/fa", "/fb", "/fc", "/fd", "/fe", "/ff", "/fg", "/fh", "/fi", "/fj", "/fk", "/fl", "/fm", "/fn", "/fo", "/fp", "/fq", "/fr", "/fs", "/ft",
			"/fu", "/fv", "/fw", "/fx", "/fy", "/fz", "/ga", "/gb", "/gc", "/gd", "/ge", "/gf", "/gg", "/gh", "/gi"};
}
