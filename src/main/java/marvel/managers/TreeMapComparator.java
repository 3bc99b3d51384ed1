package marvel.managers;

import java.util.Comparator;

/**
 * Orders millisecond positions held as strings by their numeric value.
 */
public class TreeMapComparator implements Comparator<String>
{
	public int compare(String first, String second)
	{
		return Long.compare(Long.parseLong(first), Long.parseLong(second));
	}
}
