/*
 * Checks adNotLoadedError: domain "GMA", the AD_NOT_LOADED_ERROR code, a message naming the
 * placement, and arguments holding placement id, request id and message in that order.
 */
package com.unity3d.scar.adapter.common;

import static org.junit.Assert.*;

import ads.AdRequestInfo;
import org.junit.Test;

public class ScarErrorTest {

    @Test
    public void notLoadedErrorCarriesDomainCodeAndArguments() {
        GMAAdsError error = GMAAdsError.adNotLoadedError(new AdRequestInfo("placement", "request"));
        String message = "Cannot show ad that is not loaded for placement placement";
        assertEquals("GMA", error.getDomain());
        assertEquals(GMAEvent.AD_NOT_LOADED_ERROR, error.code);
        assertEquals(message, error.description);
        assertArrayEquals(new Object[] {"placement", "request", message}, error.arguments);
    }
}
