/*
 * Declares an empty public class with no fields, constructors beyond the default, or methods.
 */
package com.melvelia.gnss.common.cmr.builder;

public class CmrBuilder {
}
