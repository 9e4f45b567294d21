/*
 * Creates DSF services for a hardware debug launch, choosing implementations by the GDB version
 * given to the constructor. createCommandControl and createSecondaryGDBCommandControlService use
 * the same version ladder from 7.12 down to 6.8 and return the first class whose threshold the
 * version reaches; only versions below 6.8 get the plain HardwareDebugCommandFactory.
 * createService sends requests for the reset, secondary backend, secondary command control and
 * live data interfaces to the private builders below, and passes every other request to
 * GdbDebugServicesFactory.
 */
package com.st.stm32cube.ide.mcu.debug.launch;

import com.st.stm32cube.ide.mcu.debug.dsf.mi.commands.HardwareDebugCommandFactory;
import com.st.stm32cube.ide.mcu.debug.dsf.mi.commands.HardwareDebugCommandFactory_6_8;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.IPrimaryGDBLiveDataService;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.ISecondaryCommandControl;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.ISecondaryGDBBackend;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.ISecondaryGDBLiveDataService;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.PrimaryGDBLiveDataService;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.SecondaryGDBBackend;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.SecondaryGDBBackend_7_12;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.SecondaryGDBLiveDataService;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.SecondaryHardwareDebugGDBControl;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.SecondaryHardwareDebugGDBControl_7_0;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.SecondaryHardwareDebugGDBControl_7_12;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.SecondaryHardwareDebugGDBControl_7_2;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.SecondaryHardwareDebugGDBControl_7_4;
import com.st.stm32cube.ide.mcu.debug.launch.livedata.SecondaryHardwareDebugGDBControl_7_7;
import com.st.stm32cube.ide.mcu.debug.launch.service.reset.IResetService;
import com.st.stm32cube.ide.mcu.debug.launch.service.reset.ResetService;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

@SuppressWarnings("restriction")
public class HardwareDebugServiceFactory extends GdbDebugServicesFactory{


    /**
     * The superclass keeps the version, and every compareVersionWith call here compares against
     * it.
     */
    public HardwareDebugServiceFactory(String version, ILaunchConfiguration config) {
        super(version, config);
    }

    @Override
    protected ICommandControl createCommandControl(DsfSession dsfSession, ILaunchConfiguration iLaunchConfiguration) {

        // Checks run from newest to oldest and the first match wins: version 7.8 fails 7.12,
        // passes 7.7 and gets HardwareDebugGDBControl_7_7; putting the 7.0 check first would catch
        // every newer version.
        if (compareVersionWith("7.12") >= 0){  
       		
            return new HardwareDebugGDBControl_7_12(dsfSession, iLaunchConfiguration, new HardwareDebugCommandFactory_6_8());
        }
        else if (compareVersionWith("7.7") >= 0){
        	
            return new HardwareDebugGDBControl_7_7(dsfSession, iLaunchConfiguration, new HardwareDebugCommandFactory_6_8());
        }            	
        else if (compareVersionWith("7.4") >= 0){
        	
            return new HardwareDebugGDBControl_7_4(dsfSession, iLaunchConfiguration, new HardwareDebugCommandFactory_6_8());
        }            	
        else if (compareVersionWith("7.2") >= 0){
        	
            return new HardwareDebugGDBControl_7_2(dsfSession, iLaunchConfiguration, new HardwareDebugCommandFactory_6_8());
        }
        // Plain if rather than else if, but every earlier branch returns, so the chain behaves the
        // same.
        if (compareVersionWith("7.0") >= 0) {

            return new HardwareDebugGDBControl_7_0(dsfSession, iLaunchConfiguration, new HardwareDebugCommandFactory_6_8());
        } 
        if (compareVersionWith("6.8") >= 0) {

            return new HardwareDebugGDBControl(dsfSession, iLaunchConfiguration, new HardwareDebugCommandFactory_6_8());

        } else {

            // Reached only for versions below 6.8.
            return new HardwareDebugGDBControl(dsfSession, iLaunchConfiguration, new HardwareDebugCommandFactory());
        }

    }

	/**
	 * isAssignableFrom matches the named interface or any subtype of it; branches are tried in
	 * order, so a class extending two of these interfaces gets the first matching branch.
	 */
	@Override
	public <V> V createService(Class<V> clazz, DsfSession session, Object... args) {
		if (IResetService.class.isAssignableFrom(clazz)) {
			// Built from the session alone; args are not read.
			return (V) createResetService(session);		
		} else if (ISecondaryGDBBackend.class.isAssignableFrom(clazz)){
			// The first ILaunchConfiguration in args is used; if args holds none, the loop ends
			// and the request falls through to super.createService.
			for (Object arg : args) {		
				if (arg instanceof ILaunchConfiguration){
					return (V) createSecondaryGDBBackendService(session,(ILaunchConfiguration) arg);
				}
			}
		} else if (ISecondaryCommandControl.class.isAssignableFrom(clazz)){
			for (Object arg : args) {		
				if (arg instanceof ILaunchConfiguration){
					return (V) createSecondaryGDBCommandControlService(session,(ILaunchConfiguration) arg);
				}
			}
		} else if (IPrimaryGDBLiveDataService.class.isAssignableFrom(clazz)){
			for (Object arg : args) {		
				if (arg instanceof ILaunchConfiguration){
					return (V) createPrimaryGDBLiveDataService(session,(ILaunchConfiguration) arg);
				}
			}
		} else if (ISecondaryGDBLiveDataService.class.isAssignableFrom(clazz)){
			for (Object arg : args) {		
				if (arg instanceof ILaunchConfiguration){
					return (V) createSecondaryGDBLiveDataService(session,(ILaunchConfiguration) arg);
				}
			}
		}
		// Reached for every other class, and for the secondary and live data interfaces when no
		// configuration was passed.
		return super.createService(clazz, session, args);
	}	
	
	private IPrimaryGDBLiveDataService createPrimaryGDBLiveDataService(DsfSession session, ILaunchConfiguration config){
		return new PrimaryGDBLiveDataService(session, config);
	}
	
	private ISecondaryGDBLiveDataService createSecondaryGDBLiveDataService(DsfSession session, ILaunchConfiguration config){
		return new SecondaryGDBLiveDataService(session, config);
	}
	
    /**
     * Uses the same thresholds and order as createCommandControl, so for a given version the
     * secondary control matches the primary one, for example 7.5 gives the _7_4 class in both.
     */
    private ISecondaryCommandControl createSecondaryGDBCommandControlService(DsfSession session, ILaunchConfiguration config){
        
    	if (compareVersionWith("7.12") >= 0) {
    		
            return new SecondaryHardwareDebugGDBControl_7_12(session, config, new HardwareDebugCommandFactory_6_8());
    	}
        else if (compareVersionWith("7.7") >= 0){       		
            return new SecondaryHardwareDebugGDBControl_7_7(session, config, new HardwareDebugCommandFactory_6_8());
        }            	
        else if (compareVersionWith("7.4") >= 0){        	
            return new SecondaryHardwareDebugGDBControl_7_4(session, config, new HardwareDebugCommandFactory_6_8());
        }            	
        else if (compareVersionWith("7.2") >= 0){        	
            return new SecondaryHardwareDebugGDBControl_7_2(session, config, new HardwareDebugCommandFactory_6_8());
        }
        if (compareVersionWith("7.0") >= 0) {           
            return new SecondaryHardwareDebugGDBControl_7_0(session, config, new HardwareDebugCommandFactory_6_8());
        } 
        if (compareVersionWith("6.8") >= 0) {           
            return new SecondaryHardwareDebugGDBControl(session, config, new HardwareDebugCommandFactory_6_8());        
        } else {           
            return new SecondaryHardwareDebugGDBControl(session, config, new HardwareDebugCommandFactory());
        }
    }	

	private ISecondaryGDBBackend createSecondaryGDBBackendService(DsfSession session, ILaunchConfiguration config){
        // Only two backends exist here: 7.12 and later get SecondaryGDBBackend_7_12, and version
        // 7.6 gets SecondaryGDBBackend.
        if (compareVersionWith("7.12") >= 0) {
   		
    			return new SecondaryGDBBackend_7_12(session, config);
    	}
		return new SecondaryGDBBackend(session, config);
	}
	
	private IResetService createResetService(DsfSession session){
		// A new ResetService is made on each request; this factory keeps no instance.
		return new ResetService(session);
	}
}
