// Stand-in for the bridge to the front end, which this project does not hold: see README.
package transmission;

/**
 * Registers the program's message handlers with the Transmission.
 */
public interface ITransmissionController
{
	public void initializeMessageHandlers();
}
