/*
 * Subclass of Observ that adds no members of its own and only fixes serialVersionUID at 1.
 */
package com.melvelia.gnss.common.rinex;

public class GALObserv extends Observ {

    private static final long serialVersionUID = 1L;
}
