/*
 * Registers one handler object per incoming message name with the shared Transmission singleton,
 * then initializes the shared SoundResourceManager. The class also holds the outgoing message
 * names that the handlers send back; for example, DeviceConfiguredHandler sends DEVICE_NOT_FOUND
 * and RequestJavaConfigHandler sends JAVA_CONFIG_RETRIEVED. Each incoming constant below is
 * registered exactly once in initializeMessageHandlers, so a new incoming message needs both a
 * constant and a registration line.
 */
package marvel.mvc.controller;

import marvel.managers.SoundResourceManager;

import messageHandlers.DeviceConfiguredHandler;
import messageHandlers.DeviceSelectedHandler;
import messageHandlers.EndPerformanceHandler;
import messageHandlers.GetDevicesHandler;
import messageHandlers.LoadAccompanimentHandler;
import messageHandlers.QueuePerformanceHandler;
import messageHandlers.RequestJavaConfigHandler;
import messageHandlers.StopWatchingTestAttacksHandler;

import transmission.ITransmissionController;
import transmission.Transmission;

public class MarvelTransmissionController implements ITransmissionController {

	/*******
	 * 
	 * Outgoing message constants
	 * 
	 */

	public static final String DEVICES_RETRIEVED = "devicesRetrieved";

	public static final String KEYSTROKES_RECORDED_SIGNATURE = "keystrokesRecordedSignature";

	/**
	 * Sent by EndPerformanceHandler with no data when the caller asked not to get the recorded
	 * keystrokes back.
	 */
	public static final String KEYSTROKES_RECORDED = "keystrokesRecorded";

	public static final String ATTACK_DETECTED = "attackDetected";

	/**
	 * Sent by DeviceConfiguredHandler as a plain message rather than a TransmissionError when the
	 * configured device cannot be found.
	 */
	public static final String DEVICE_NOT_FOUND = "deviceNotFound";

	public static final String SYNTHESIZER_LATENCY_RETRIEVED = "synthesizerLatencyRetrieved";

	public static final String ERROR = "error";
	
	
	public static final String START_ZEPPELIN = "startZeppelin";
	
	public static final String START_ZEPPELIN_FAILED_TIMER = "startZeppelinFailedTimer";
	
	public static final String COUNT_IN_BEAT_COMPLETE = "countInBeatComplete";
	
	public static final String STOP_PERFORMANCE_COMPLETE = "stopPerformanceComplete";
	
	public static final String NOTES_TEMP_FILE_RETRIEVED = "notesTempFileRetrieved";
	
	/**
	 * Sent by RequestJavaConfigHandler with a map holding "synthesizerLatency" and "tempFilePath".
	 */
	public static final String JAVA_CONFIG_RETRIEVED = "javaConfigRetrieved";

	/*******
	 * 
	 * Incoming message constants
	 */
	public static final String GET_DEVICES = "getDevices";

	public static final String DEVICE_SELECTED = "deviceSelected";

	public static final String DEVICE_CONFIGURED = "deviceConfigured";

	public static final String STOP_WATCHING_TEST_ATTACKS = "stopWatchingTestAttacks";

	public static final String LOAD_ACCOMPANIMENT = "loadAccompaniment";

	public static final String QUEUE_PERFORMANCE = "queuePerformance";

	public static final String END_PERFORMANCE = "endPerformance";

	public static final String REQUEST_JAVA_CONFIG = "requestJavaConfig";


	/**
	 * Handlers are keyed by these exact strings, so a sender must use the same spelling for its
	 * message to reach the matching handler.
	 */
	public void initializeMessageHandlers() {
		Transmission transmission = Transmission.getInstance();
		transmission.addMessageHandler(REQUEST_JAVA_CONFIG, new RequestJavaConfigHandler());
		transmission.addMessageHandler(GET_DEVICES, new GetDevicesHandler());
		transmission.addMessageHandler(DEVICE_SELECTED, new DeviceSelectedHandler());
		transmission.addMessageHandler(DEVICE_CONFIGURED, new DeviceConfiguredHandler());
		transmission.addMessageHandler(STOP_WATCHING_TEST_ATTACKS, new StopWatchingTestAttacksHandler());
		transmission.addMessageHandler(LOAD_ACCOMPANIMENT, new LoadAccompanimentHandler());
		transmission.addMessageHandler(QUEUE_PERFORMANCE, new QueuePerformanceHandler());
		transmission.addMessageHandler(END_PERFORMANCE, new EndPerformanceHandler());
		
		// Runs after every registration, so if this call throws, the handlers above are already in
		// place.
		SoundResourceManager.getInstance().initialize();
	}
}
