package com.drarivik.cmbackupsdk.service;

import android.os.IBinder;

import com.drarivik.cmbackupsdk.aidl.InterfaceFactoryStub;

public class CoreBinderFactory extends InterfaceFactoryStub {
	final CyreRoCoreService service;
	public CoreBinderFactory( CyreRoCoreService service ) {
		this.service = service;
	}

	@Override
    public IBinder getService( String serviceName ) {
		// Only "CyreRoCore" resolves, and it is null before init. A null name throws.
		if ( serviceName.equals( "CyreRoCore" ) )
			return service.mCyreRoCore;
		else
			return null;
    }
}
