package unnamed;

/**
 * Created once by GameScreen; Settings does the playing.
 */
public final class SoundManager
{
}
