// Stand-in for the bridge to the front end, which this project does not hold: see README.
package transmission;

/**
 * An "error" message whose data is the text. The exception travels with it.
 */
public class TransmissionError extends Message
{
	private Throwable exception;
	
	public TransmissionError(String text, Throwable exception)
	{
		super("error", text);
		this.exception = exception;
	}
	
	public void send()
	{
		exception.printStackTrace();
		super.send();
	}
}
