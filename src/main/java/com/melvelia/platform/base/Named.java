/*
 * Lets an object report its name; Server extends this contract.
 */
package com.melvelia.platform.base;

public interface Named {
    String getName();
}
