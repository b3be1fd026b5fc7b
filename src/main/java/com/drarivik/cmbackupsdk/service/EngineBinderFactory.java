package com.drarivik.cmbackupsdk.service;

import android.os.IBinder;

import com.drarivik.cmbackupsdk.aidl.InterfaceFactoryStub;

public class EngineBinderFactory extends InterfaceFactoryStub {
	final CyreRoEngineService service;
	public EngineBinderFactory( CyreRoEngineService service ) {
		this.service = service;
	}

	@Override
    public IBinder getService( String serviceName ) {
		// Only "CyreRoEngine" resolves, and it yields null until init has run. A null name throws
		// NullPointerException.
		if (serviceName.equals( "CyreRoEngine" ))
			return this.service.mCyreRoEngine;
		else
			return null;
    }
}
