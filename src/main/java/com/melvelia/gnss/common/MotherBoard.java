package com.melvelia.gnss.common;

/**
 * Interface to access the object information of its mainboard board.
 *
 */
public interface MotherBoard {
    /**
     * Implementations report the board's name, hardware version, vendor and version.
     */
    String getMotherBoardName();
    
    String getMotherBoardHardwareVersion();

    String getMotherBoardVendor();
    
    String getMotherBoardVersion();
}
