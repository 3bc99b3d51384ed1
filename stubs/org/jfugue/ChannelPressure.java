// Stand-in for the altered JFugue that this project uses and no registry serves: see README.
package org.jfugue;

/**
 * A ChannelPressure event; the project reads nothing from it.
 */
public class ChannelPressure
{
}
