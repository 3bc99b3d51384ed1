package marvel.managers;

/**
 * The values of metronomeBeatMap: which click each beat plays.
 */
public class MetronomeClickType
{
	public static final String MAJOR_CLICK = "majorClick";
	public static final String MINOR_CLICK = "minorClick";
}
