/*
 * Detects the host operating system once from the "os.name" system property and shares it through
 * one static instance, along with a per-user storage directory path. The constructor runs the
 * detection and fills the two public fields. getApplicationStorageDirectory and other callers then
 * read those fields. The four string constants are key names that the code here does not read.
 */
package marvel.config;

public class Config
{
	public static enum OperatingSystem
	{
		WINDOWS,
		MAC,
		LINUX
	}

	public static enum OperatingSystemVersion
	{
		WINDOWS_95,
		WINDOWS_98,
		WINDOWS_NT,
		WINDOWS_2000,
		WINDOWS_XP,
		WINDOWS_VISTA,
		WINDOWS_7,
		MAC_OS,
		MAC_OS_X,
		LINUX,
		UNKNOWN
	}
	
	public static final String PING_INTERVAL_KEY = "pingInterval";
	public static final String DEBUG_KEY = "debug";
	public static final String MAC_AIR_APP_PATH = "macAIRAppPath";
	public static final String WINDOWS_AIR_APP_PATH = "windowsAIRAppPath";
	
	public Config()
	{
		// Runs before any caller can reach the instance, so the two public fields are already
		// resolved when getInstance returns.
		resolveOS();
	}
	
	public String getApplicationStorageDirectory()
	{
		// The separator depends on the detected OS: a Windows home of C:\Users\a gives
		// C:\Users\a\.noteStorage, while /home/a gives /home/a/.noteStorage. An undetected (null)
		// OS takes the slash branch.
		String path = System.getProperty("user.home");
		
		if (this.operatingSystem == OperatingSystem.WINDOWS)
		{
			path += "\\.noteStorage";
		}
		else
		{
			path += "/.noteStorage";
		}
		
		return path;
	}
	
	private void resolveOS()
	{
		String osName = System.getProperty("os.name");
		// Lowercasing makes every check case-insensitive, so "Mac OS X" becomes "mac os x", which
		// both contains "mac" and equals the exact name tested below.
		osName = osName.toLowerCase();

		if (osName.contains("mac"))
		{
			this.operatingSystem = OperatingSystem.MAC;
			
			if (osName.equals("mac os x"))
			{
				this.operatingSystemVersion = OperatingSystemVersion.MAC_OS_X;
			}
			else
			{
				this.operatingSystemVersion = OperatingSystemVersion.MAC_OS;
			}
		}
		else if (osName.contains("windows"))
		{
			this.operatingSystem = OperatingSystem.WINDOWS;
			
			// Only the exact names listed get a version. Any other Windows name, such as "windows
			// 10", leaves the version null for the UNKNOWN fallback, while operatingSystem stays
			// WINDOWS.
			if (osName.equals("windows nt"))
			{
				this.operatingSystemVersion = OperatingSystemVersion.WINDOWS_NT;
			}
			else if (osName.equals("windows 95"))
			{
				this.operatingSystemVersion = OperatingSystemVersion.WINDOWS_95;
			}
			else if (osName.equals("windows 98"))
			{
				this.operatingSystemVersion = OperatingSystemVersion.WINDOWS_98;
			}
			else if (osName.equals("windows 2000"))
			{
				this.operatingSystemVersion = OperatingSystemVersion.WINDOWS_2000;
			}
			else if (osName.equals("windows xp"))
			{
				this.operatingSystemVersion = OperatingSystemVersion.WINDOWS_XP;
			}
			else if (osName.equals("windows vista"))
			{
				this.operatingSystemVersion = OperatingSystemVersion.WINDOWS_VISTA;
			}
			else if (osName.equals("windows 7"))
			{
				this.operatingSystemVersion = OperatingSystemVersion.WINDOWS_7;
			}
		}
		else if (osName.contains("linux"))
		{
			this.operatingSystem = OperatingSystem.LINUX;
			this.operatingSystemVersion = OperatingSystemVersion.LINUX;
		}
		
		// A name matching none of the three families leaves both fields null here, and only the
		// version gets UNKNOWN, so operatingSystem can remain null.
		if (this.operatingSystemVersion == null)
		{
			this.operatingSystemVersion = OperatingSystemVersion.UNKNOWN;
		}
	}
	
	public OperatingSystem operatingSystem = null;
	public OperatingSystemVersion operatingSystemVersion = null;
	
	private static Config _instance = new Config();
	
	public static Config getInstance()
	{
		return _instance;
	}
}
