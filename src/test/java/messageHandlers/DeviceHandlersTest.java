/*
 * Drives the device message handlers over the front-end connection. An unknown device gives
 * "error" on deviceSelected and deviceNotFound on deviceConfigured. The list holds only the
 * virtual keyboard, and keys are reported as attackDetected until stopWatchingTestAttacks.
 */
package messageHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import marvel.FrontEnd;
import models.Device;

public class DeviceHandlersTest
{
	@Rule
	public FrontEnd frontEnd = new FrontEnd();
	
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
	
	@Test
	public void listsTheKeyboardAlone() throws Exception
	{
		List<Device> devices = frontEnd.devices();
		
		assertEquals(1, devices.size());
		assertEquals("Virtual Keyboard", devices.get(0).name);
	}
	
	@Test
	public void watchesTestKeysUntilStopped() throws Exception
	{
		frontEnd.send("deviceSelected", frontEnd.devices().get(0));
		frontEnd.sync();
		frontEnd.press("144 60 100", "128 60 0");
		assertEquals((byte) 60, frontEnd.await("attackDetected").getData());
		
		frontEnd.send("stopWatchingTestAttacks", null);
		// This sync makes sure the stop was handled before the new keys are played. The sync after
		// the sleep leaves passed holding every type received in between, so any attackDetected
		// would show.
		frontEnd.sync();
		frontEnd.press("144 62 100", "128 62 0");
		Thread.sleep(300);
		frontEnd.sync();
		assertFalse(frontEnd.passed.contains("attackDetected"));
	}
}
