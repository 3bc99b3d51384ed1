// Stand-in for a MIDI keyboard, which this machine lacks: see README.
package virtualkeyboard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;

/**
 * A MIDI input played from the program's standard input: each line "STATUS DATA1 DATA2" in
 * decimal ("144 60 100" presses middle C, "128 60 0" releases it) goes as a ShortMessage to the
 * receivers of its open transmitters.
 */
public class VirtualKeyboard implements MidiDevice, Runnable
{
	static final MidiDevice.Info INFO = new MidiDevice.Info("Virtual Keyboard", "stubs",
			"MIDI keyboard stand-in played from standard input", "1.0") { };
	
	private static VirtualKeyboard _instance;
	
	private List<Transmitter> transmitters = new CopyOnWriteArrayList<Transmitter>();
	private boolean open = false;
	
	static synchronized VirtualKeyboard getInstance()
	{
		if (_instance == null)
		{
			_instance = new VirtualKeyboard();
			Thread keys = new Thread(_instance, "virtual keyboard");
			keys.setDaemon(true);
			keys.start();
		}
		return _instance;
	}
	
	public void run()
	{
		BufferedReader keys = new BufferedReader(new InputStreamReader(System.in));
		String line;
		
		try
		{
			while ((line = keys.readLine()) != null)
			{
				ShortMessage message;
				try
				{
					String[] numbers = line.trim().split("\\s+");
					if (numbers.length != 3)
						throw new IllegalArgumentException("three numbers expected");
					message = new ShortMessage(Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1]), Integer.parseInt(numbers[2]));
				}
				catch (Exception e)
				{
					System.err.println("Virtual keyboard: skipped \"" + line + "\", not STATUS DATA1 DATA2: " + e.getMessage());
					continue;
				}
				
				for (Transmitter transmitter : transmitters)
				{
					Receiver receiver = transmitter.getReceiver();
					if (receiver != null)
						receiver.send(message, -1);
				}
			}
		}
		catch (IOException e)
		{
			System.err.println("Virtual keyboard: standard input failed: " + e);
		}
	}
	
	public MidiDevice.Info getDeviceInfo()
	{
		return INFO;
	}
	
	public void open()
	{
		open = true;
	}
	
	public void close()
	{
		open = false;
		transmitters.clear();
	}
	
	public boolean isOpen()
	{
		return open;
	}
	
	public long getMicrosecondPosition()
	{
		// Always -1, which MidiDevice defines as "timestamps not supported". To match, run() sends
		// every message with timestamp -1 instead of a device time.
		return -1;
	}
	
	public int getMaxReceivers()
	{
		return 0;
	}
	
	public int getMaxTransmitters()
	{
		return -1;
	}
	
	public Receiver getReceiver() throws MidiUnavailableException
	{
		throw new MidiUnavailableException("A keyboard has no receivers.");
	}
	
	public List<Receiver> getReceivers()
	{
		return new ArrayList<Receiver>();
	}
	
	public Transmitter getTransmitter()
	{
		Transmitter transmitter = new Transmitter()
		{
			private Receiver receiver;
			
			public void setReceiver(Receiver receiver)
			{
				this.receiver = receiver;
			}
			
			public Receiver getReceiver()
			{
				return receiver;
			}
			
			public void close()
			{
				transmitters.remove(this);
			}
		};
		transmitters.add(transmitter);
		return transmitter;
	}
	
	public List<Transmitter> getTransmitters()
	{
		return new ArrayList<Transmitter>(transmitters);
	}
}
