package unnamed;

/**
 * One weapon as GameScreen.loadWeapons reads it, plus the rounds that gameplay spends.
 */
public final class Weapon
{
	public int id;
	public boolean unlocked;
	public int damage;
	/**
	 * Milliseconds between shots.
	 */
	public int fireDelay;
	public int reloadTime;
	public int clipSize;
	public int maxAmmo;
	/**
	 * Chance of a hit in percent.
	 */
	public int accuracy;
	public int range;
	public int recoil;
	public int zoom;
	public boolean automatic;
	/**
	 * Score total needed to unlock the weapon.
	 */
	public int cost;

	public int clip;
	public int reserve;

	public final boolean hasInitialAmmo()
	{
		return unlocked;
	}

	public final void fillAmmo()
	{
		clip = clipSize;
		reserve = maxAmmo;
	}
}
