/*
 * Checks that SimpleCryptoV2.encrypt changes the text, gives the same output for the same input,
 * and that decrypt restores it.
 */
package kr.co.torsafen.tool;

import static org.junit.Assert.*;

import org.junit.Test;

public class SimpleCryptoV2Test {
    @Test
    public void encryptIsStableAndDecryptReversesIt() throws Exception {
        String sealed = SimpleCryptoV2.encrypt("member@example.com");
        assertNotEquals("member@example.com", sealed);
        assertEquals(sealed, SimpleCryptoV2.encrypt("member@example.com"));
        assertEquals("member@example.com", SimpleCryptoV2.decrypt(sealed));
    }
}
