package com.dravazo.damaitv;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/** Robolectric as the device, with the content stand-in as its network from before the app starts. */
public class DeviceRunner extends RobolectricTestRunner {

    static {
        ContentServer.startAsProxy();
    }

    public DeviceRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
