package messageHandlers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import marvel.FrontEnd;
import models.Device;

public class DeviceHandlersTest
{
	private FrontEnd frontEnd;
	
	@Before
	public void connect() throws Exception
	{
		frontEnd = new FrontEnd();
	}
	
	@After
	public void disconnect() throws Exception
	{
		frontEnd.close();
	}
	
	@Test
	public void deviceThatIsNotThereIsReported() throws Exception
	{
		Device absent = new Device();
		absent.name = "absent keyboard";
		
		frontEnd.send("deviceSelected", absent);
		frontEnd.await("error");
		frontEnd.send("deviceConfigured", absent);
		frontEnd.await("deviceNotFound");
	}
}
