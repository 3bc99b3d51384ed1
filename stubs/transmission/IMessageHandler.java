// Stand-in for the bridge to the front end, which this project does not hold: see README.
package transmission;

/**
 * Answers one incoming message type, as registered with Transmission.addMessageHandler.
 */
public interface IMessageHandler
{
	public void handleMessage(Message message);
}
