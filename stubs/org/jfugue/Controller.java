// Stand-in for the altered JFugue that this project uses and no registry serves: see README.
package org.jfugue;

/**
 * A control change; the index is the controller number.
 */
public class Controller
{
	private byte index;
	
	Controller(byte index)
	{
		this.index = index;
	}
	
	public byte getIndex()
	{
		return index;
	}
}
