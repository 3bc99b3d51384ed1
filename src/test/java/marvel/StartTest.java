/*
 * Starts the program through the FrontEnd rule and checks two startup results. Every asset in
 * SoundResourceManager's list must give a non-null clip. A requestJavaConfig message must be
 * answered with a map whose synthesizerLatency is a Long and whose tempFilePath is an absolute
 * path.
 */
package marvel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;

import marvel.managers.SoundResourceManager;

public class StartTest
{
	@Rule
	public FrontEnd frontEnd = new FrontEnd();
	
	@Test
	public void preloadsEverySound() throws Exception
	{
		for (String asset : SoundResourceManager.SoundAssets.soundAssets)
			assertNotNull(asset, SoundResourceManager.getInstance().getAudioClip(asset));
	}
	
	@Test
	public void answersJavaConfig() throws Exception
	{
		frontEnd.send("requestJavaConfig", null);
		HashMap config = (HashMap) frontEnd.await("javaConfigRetrieved").getData();
		
		assertTrue(config.get("synthesizerLatency") instanceof Long);
		// target/home is the user.home that FrontEnd sets, so this passes only when the path is
		// built from user.home.
		assertEquals(new File("target/home/.noteStorage").getAbsolutePath(), config.get("tempFilePath"));
	}
}
