package marvel;

import marvel.mvc.controller.MarvelTransmissionController;

import transmission.Transmission;

/**
 * Registers the message handlers, preloads the sounds and serves the front end.
 */
public class Main
{
	public static void main(String[] args) throws Exception
	{
		new MarvelTransmissionController().initializeMessageHandlers();
		Transmission.getInstance().open();
	}
}
