/*
 * Exposes flight-simulator values held by a native library through Java methods, each bound by JNI
 * to the library that the static initializer loads. The class has no Java fields, so every read or
 * write crosses into native code. The caller shown here, JFDSConnectionPFDSource, calls open, then
 * refreshData, then reads values with the getters, and finally calls close. If the library cannot
 * be loaded, the class still initializes and only prints a message, and any native call then
 * throws UnsatisfiedLinkError.
 */
package dk.cyvovio.flightdisplay.data;

/*
  The java part of this JNI application.
  */

public class JFDSConnection
{

	/**
	 * The int results of open, close and refreshData are status codes whose meaning is set in
	 * native code; the caller shown here ignores them.
	 */
	public native int open();
	public native int close();
	public native int refreshData();
	public native void print();
	
	/**
	 * Units and ranges of these doubles are fixed by the native side; nothing on the Java side
	 * converts or checks them.
	 */
	public native double getRoll();
	public native double getPitch();
	public native double getYaw();
	public native double getMagneticHeading();
	public native double getMagneticVariation();
	public native double getTrueHeading();
	
	public native double getLatitude();
	/**
	 * Latitude and longitude have setters as well as getters, so these calls write values into the
	 * native side.
	 */
	public native void setLatitude(double latitude);
	public native double getLongitude();
	public native void setLongitude(double longitude);
	
	
	public native double getTurnCoordinatorBall();
	public native double getTurnRate();
	
	public native double getIndicatedAirSpeed();
	public native double getEquivalentAirSpeed();
	public native double getTrueAirSpeed();
	public native double getMach();
	/**
	 * Each unit variant is its own native call rather than a Java conversion from another getter.
	 */
	public native double getGroundSpeedMS();
	public native double getGroundSpeedKnots();
	public native double getVerticalSpeedMS();
	public native double getVerticalSpeedFPS();
	public native double getVerticalSpeedFPM();
	
	public native double getPressureAltitudeFeet();
	public native double getPressureAltitudeMetres();
	public native double getAltitudeAGLFeet();
	public native double getAltitudeAGLMetres();
	public native double getAltitudeMSLFeet();
	public native double getAltitudeMSLMetres();
	public native double getAltimeterPressure();
	
	
	/**
	 * Control surfaces come in groups: the current deflection, the commanded deflection, and a
	 * setter for the commanded value.
	 */
	public native double getFlapsDeflection();
	public native double getCommandedFlapsDeflection();
	public native void setCommandedFlapsDeflection(double deflection);
	
	public native double getAileronDeflection();
	public native double getCommandedAileronDeflection();
	public native void setCommandedAileronDeflection(double deflection);
	
	public native double getRudderDeflection();
	public native double getCommandedRudderDeflection();
	public native void setCommandedRudderDeflection(double deflection);
	
	public native double getElevatorDeflection();
	public native double getCommandedElevatorDeflection();
	public native void setCommandedElevatorDeflection(double deflection);
	
	public native double getNoseGearPosition();
	public native double getLeftGearPosition();
	public native double getRightGearPosition();
	/**
	 * Flags such as the gear command and the navigation validity values come back as shorts, so
	 * callers must decide what a nonzero value means.
	 */
	public native short getGearDownCommand();
	public native double getLeftBrake();
	public native void setLeftBrake(double brake);
	public native double getRightBrake();
	public native void setRightBrake(double brake);
	
	public native double getAutopilotCourseHeading();
	public native double getAdf1Heading();
	
	public native double getFuelTankLevelCenter();
	public native double getFuelTankLevelLeft();
	public native double getFuelTankLevelRight();
	
	public native double getFuelTankCapacityCenter(); 
    public native double getFuelTankCapacityLeft(); 
    public native double getFuelTankCapacityRight();
	
	public native double getTotalAirTemperature();
	
	public native double getBank();
	public native double getBarometricAltMetres();
	public native double getBarometricAltFeet();
	
	public native double getFlapsTrueDeflection(); 
    public native double getNav1Radial();
    public native double getNav1OBS();
    public native double getNav1Bearing();
    public native double getNav1GlideslopeNeedle();
    public native double getNav1LocalizerNeedle();
    public native double getNav2Radial();
    public native double getNav2OBS();
    public native double getNav2Bearing();
    public native double getNav2LocalizerNeedle();
    public native double getILSRunwayHeading();
    public native double getILSGlideslopeInclination();
    public native double getILSGlideslopeAlive();
    public native double getDirectorActive();
    public native double getDirectorBank();
    public native double getDirectorPitch();
    public native double getNav1Freq();
    public native double getNav2Freq();
    public native short getNav1Valid();
    public native short getNav2Valid();
    public native short getAdf1Valid();
    public native short getNav1HasDME();
    public native short getNav2HasDME();
    public native short getAPNav1RadialAquired();
    public native short getAPILSLocAquired();
    public native short getAPILSGSAquired();
    public native double getRefAirspeedKnots(); 
    /**
     * Array getters return one double per element, with length and order decided by the native
     * library.
     */
    public native double[] getN1();
    public native double[] getN2();
    public native double[] getEPR();
    public native double[] getEGT();
    public native double[] getFuelFlowPPH();
    public native double[] getOilPressure();
    public native double[] getOilTempC();
    public native double[] getOilQuantity();
    public native double[] getEngineVibration();
    public native double[] getEngineHydraulicPressure();
    public native double[] getEngineHydraulicQuantity();
    
    
    /**
     * System.loadLibrary maps "JFDSConnection" to a platform file name, such as JFDSConnection.dll
     * or libJFDSConnection.so, searched on java.library.path. The error is caught so that loading
     * the class does not fail.
     */
    static
    {
        try
        {
            System.loadLibrary("JFDSConnection");
        }
        catch(UnsatisfiedLinkError ule)
        {
            System.out.println("No JFDSConnection");
        }
    }
     
    /**
     * Instances carry no Java state, so any number of them address the same native data.
     */
    public JFDSConnection(){}
	
	/**
	 * Running main initializes the class, which triggers the library load and prints the message
	 * if the library cannot be found.
	 */
	public static void main(String[] args)
	{
		new JFDSConnection();
	}
}
