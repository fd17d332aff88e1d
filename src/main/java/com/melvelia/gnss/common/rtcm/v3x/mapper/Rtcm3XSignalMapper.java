/*
 * Translates between the program's per-system signal ids and RTCM 3.x signal ids in both
 * directions, through one shared instance built when the class loads. A lookup first turns a
 * system id into a row index, then reads slot id minus 1 of a 32-wide row, so both kinds of id run
 * from 1 to 32. init fills the forward table by hand and derives the reverse table from it, then
 * adds two BDS entries that work only in the reverse direction. Lookups answer -1 for an unknown
 * system, an id above 32, or a slot with no mapping.
 */
package com.melvelia.gnss.common.rtcm.v3x.mapper;

import com.melvelia.gnss.common.rinex.builder.BDSSignalIds;
import com.melvelia.gnss.common.rinex.builder.GALSignalIds;
import com.melvelia.gnss.common.rinex.builder.GLOSignalIds;
import com.melvelia.gnss.common.rinex.builder.GPSSignalIds;
import com.melvelia.gnss.common.rinex.builder.QZSSignalIds;
import com.melvelia.gnss.common.rinex.builder.SignalId;

public class Rtcm3XSignalMapper {

	/**
	 * This is created before the later static fields in source order, which works only because
	 * MAX_GNSS_NUM and the RTCM id constants are compile-time constants and are inlined; as plain
	 * static fields they would still read 0 here.
	 */
	private static Rtcm3XSignalMapper INSTANCE = new Rtcm3XSignalMapper();
	
	/**
	 * Indexed as [system row][signal id - 1] and holds an RTCM id, or -1 where no mapping exists.
	 */
	private final int[][] qxIdToRtcmMapper;
	
	/**
	 * Indexed as [system row][RTCM id - 1] and holds a signal id, or -1; it is filled only from
	 * the forward table and the two draft BDS entries.
	 */
	private final int[][] rtcmIdToQxMapper;
	
	private Rtcm3XSignalMapper() {
		// Both tables must be allocated before init, which writes into them.
		this.qxIdToRtcmMapper = new int[MAX_GNSS_NUM][32];
		this.rtcmIdToQxMapper = new int[MAX_GNSS_NUM][32];
		init();
	}
	
	public static Rtcm3XSignalMapper getInstance() {
		return INSTANCE;
	}
	
	
    /**
     * Each RTCM id must lie in 1..32, because the reverse table stores it at index id - 1.
     */
    public static final int GPS_RTCM_ID_L1C = 2;
    public static final int GPS_RTCM_ID_L1P = 3;
    public static final int GPS_RTCM_ID_L1W = 4;
	public static final int GPS_RTCM_ID_L2C = 8;
	public static final int GPS_RTCM_ID_L2P = 9;
	public static final int GPS_RTCM_ID_L2W = 10;
	public static final int GPS_RTCM_ID_L2S = 15;
	public static final int GPS_RTCM_ID_L2L = 16;
	public static final int GPS_RTCM_ID_L2X = 17;
	public static final int GPS_RTCM_ID_L5I = 22;
	public static final int GPS_RTCM_ID_L5Q = 23;
	public static final int GPS_RTCM_ID_L5X = 24;

    public static final int GPS_RTCM_ID_L1C_D = 30;
    public static final int GPS_RTCM_ID_L1C_P = 31;
    public static final int GPS_RTCM_ID_L1C_X = 32;
	
    public static final int GLO_RTCM_ID_G1C = 2;
    public static final int GLO_RTCM_ID_G1P = 3;
	public static final int GLO_RTCM_ID_G2C = 8;
	public static final int GLO_RTCM_ID_G2P = 9;
	
	
	public static final int BDS_RTCM_ID_B1I = 2;
	public static final int BDS_RTCM_ID_B1Q = 3;
	public static final int BDS_RTCM_ID_B1X = 4;
	public static final int BDS_RTCM_ID_B2I = 14;
	public static final int BDS_RTCM_ID_B2Q = 15;
	public static final int BDS_RTCM_ID_B2X = 16;
	public static final int BDS_RTCM_ID_B3I = 8;
	public static final int BDS_RTCM_ID_B3Q = 9;
	public static final int BDS_RTCM_ID_B3X = 10;
	public static final int BDS_RTCM_ID_B2A_P = 23;
	public static final int BDS_RTCM_ID_B2A_D = 22;
	public static final int BDS_RTCM_ID_B2A_D_P = 24;
	
	public static final int BDS_RTCM_ID_B1C_P = 31;
	public static final int BDS_RTCM_ID_B1C_D = 30;
	public static final int BDS_RTCM_ID_B1C_D_P = 32;
	public static final int BDS_RTCM_ID_B2B_I = 25;
	
	/**
	 * These two are never put in the forward table, so no signal ever encodes to them; init gives
	 * them reverse entries using the literals 6 and 7.
	 */
	public static final int BDS_RTCM_ID_B2A_P_DRAFT = 6;
	public static final int BDS_RTCM_ID_B1C_P_DRAFT = 7;
	
	
	public static final int GAL_RTCM_ID_E1C = 2;
	public static final int GAL_RTCM_ID_E1X = 5;
	public static final int GAL_RTCM_ID_E1B = 4;
	public static final int GAL_RTCM_ID_E1A = 3;
	public static final int GAL_RTCM_ID_E1Z = 6;
	public static final int GAL_RTCM_ID_E6C = 8;
	public static final int GAL_RTCM_ID_E6B = 10;
	public static final int GAL_RTCM_ID_E6A = 9;
	public static final int GAL_RTCM_ID_E6X = 11;
	public static final int GAL_RTCM_ID_E6Z = 12;
	public static final int GAL_RTCM_ID_E7I = 14;
	public static final int GAL_RTCM_ID_E7Q = 15;
	public static final int GAL_RTCM_ID_E7X = 16;
	public static final int GAL_RTCM_ID_E8I = 18;
	public static final int GAL_RTCM_ID_E8Q = 19;
	public static final int GAL_RTCM_ID_E8X = 20;
	public static final int GAL_RTCM_ID_E5I = 22;
	public static final int GAL_RTCM_ID_E5Q = 23;
	public static final int GAL_RTCM_ID_E5X = 24;
	
	public static final int QZS_RTCM_ID_L1C = 2;
	public static final int QZS_RTCM_ID_L6S = 9;
	public static final int QZS_RTCM_ID_L6L = 10;
	public static final int QZS_RTCM_ID_L6X = 11;
	public static final int QZS_RTCM_ID_L2S = 15;
	public static final int QZS_RTCM_ID_L2L = 16;
	public static final int QZS_RTCM_ID_L2X = 17;
	public static final int QZS_RTCM_ID_L5I = 22;
	public static final int QZS_RTCM_ID_L5Q = 23;
	public static final int QZS_RTCM_ID_L5X = 24;

	public static final int QZS_RTCM_ID_L1S = 30;
	public static final int QZS_RTCM_ID_L1L = 31;
	public static final int QZS_RTCM_ID_L1X = 32;

	
	/**
	 * Rows 5 to 7 stay at -1, because systemIdToIndex never returns more than 4.
	 */
	private static final int MAX_GNSS_NUM = 8;
	
	// system ids: 1 GPS, 4 GLO, 8 GAL, 16 QZS, 32 BDS
	private int systemIdToIndex(int systemId) {
		int systemIdx = -1;
		
		// Row order differs from id order: BDS (32) gets row 2 and GAL (8) gets row 3. Any other
		// id, such as 2, leaves -1, which the lookups treat as an unsupported system.
		switch(systemId) {
		case 1:
			systemIdx = 0;
			break;
		case 4:
			systemIdx = 1;
			break;
		case 8:
			systemIdx = 3;
			break;
		case 16:
			systemIdx = 4;
			break;
		case 32:
			systemIdx = 2;
			break;
		default:
			break;
		}
		
		return systemIdx;
	}
	
	private void init() {
		// The -1 fill must come first, because Java leaves 0 in new int arrays. The reverse loop
		// would take a 0 as a mapping and write to index -1, and getRtcmSignalId would return 0
		// instead of -1 for unset slots.
		initToDefault(qxIdToRtcmMapper);
		initToDefault(rtcmIdToQxMapper);
		
		
		
		
		//init gps
		qxIdToRtcmMapper[systemIdToIndex(1)][GPSSignalIds.L1C.id()-1] = GPS_RTCM_ID_L1C;
		// Every id() used below must lie in 1..32, or this write throws while the singleton is
		// being built and class initialization fails.
		qxIdToRtcmMapper[systemIdToIndex(1)][GPSSignalIds.L1P.id()-1] = GPS_RTCM_ID_L1P;
		qxIdToRtcmMapper[systemIdToIndex(1)][GPSSignalIds.L1W.id()-1] = GPS_RTCM_ID_L1W;
		qxIdToRtcmMapper[systemIdToIndex(1)][GPSSignalIds.L2C.id()-1] = GPS_RTCM_ID_L2C;
		qxIdToRtcmMapper[systemIdToIndex(1)][GPSSignalIds.L2P.id()-1] = GPS_RTCM_ID_L2P;
		qxIdToRtcmMapper[systemIdToIndex(1)][GPSSignalIds.L2W.id()-1] = GPS_RTCM_ID_L2W;
		qxIdToRtcmMapper[systemIdToIndex(1)][GPSSignalIds.L2S.id()-1] = GPS_RTCM_ID_L2S;
		qxIdToRtcmMapper[systemIdToIndex(1)][GPSSignalIds.L2L.id()-1] = GPS_RTCM_ID_L2L;
		qxIdToRtcmMapper[systemIdToIndex(1)][GPSSignalIds.L2X.id()-1] = GPS_RTCM_ID_L2X;
		qxIdToRtcmMapper[systemIdToIndex(1)][GPSSignalIds.L5I.id()-1] = GPS_RTCM_ID_L5I;
		qxIdToRtcmMapper[systemIdToIndex(1)][GPSSignalIds.L5Q.id()-1] = GPS_RTCM_ID_L5Q;
		qxIdToRtcmMapper[systemIdToIndex(1)][GPSSignalIds.L5X.id()-1] = GPS_RTCM_ID_L5X;
		
		qxIdToRtcmMapper[systemIdToIndex(1)][GPSSignalIds.L1C_D.id()-1] = GPS_RTCM_ID_L1C_D;
        qxIdToRtcmMapper[systemIdToIndex(1)][GPSSignalIds.L1C_P.id()-1] = GPS_RTCM_ID_L1C_P;
        qxIdToRtcmMapper[systemIdToIndex(1)][GPSSignalIds.L1C_X.id()-1] = GPS_RTCM_ID_L1C_X;
		
		//init glo
		qxIdToRtcmMapper[systemIdToIndex(4)][GLOSignalIds.G1C.id()-1] = GLO_RTCM_ID_G1C;
		qxIdToRtcmMapper[systemIdToIndex(4)][GLOSignalIds.G1P.id()-1] = GLO_RTCM_ID_G1P;
		qxIdToRtcmMapper[systemIdToIndex(4)][GLOSignalIds.G2C.id()-1] = GLO_RTCM_ID_G2C;
		qxIdToRtcmMapper[systemIdToIndex(4)][GLOSignalIds.G2P.id()-1] = GLO_RTCM_ID_G2P;
		
		//init bds
		qxIdToRtcmMapper[systemIdToIndex(32)][BDSSignalIds.B1I.id()-1] = BDS_RTCM_ID_B1I;
		qxIdToRtcmMapper[systemIdToIndex(32)][BDSSignalIds.B1Q.id()-1] = BDS_RTCM_ID_B1Q;
		qxIdToRtcmMapper[systemIdToIndex(32)][BDSSignalIds.B1X.id()-1] = BDS_RTCM_ID_B1X;
		qxIdToRtcmMapper[systemIdToIndex(32)][BDSSignalIds.B3I.id()-1] = BDS_RTCM_ID_B3I;
		qxIdToRtcmMapper[systemIdToIndex(32)][BDSSignalIds.B3Q.id()-1] = BDS_RTCM_ID_B3Q;
		qxIdToRtcmMapper[systemIdToIndex(32)][BDSSignalIds.B3X.id()-1] = BDS_RTCM_ID_B3X;
		qxIdToRtcmMapper[systemIdToIndex(32)][BDSSignalIds.B2I.id()-1] = BDS_RTCM_ID_B2I;
		qxIdToRtcmMapper[systemIdToIndex(32)][BDSSignalIds.B2Q.id()-1] = BDS_RTCM_ID_B2Q;
		qxIdToRtcmMapper[systemIdToIndex(32)][BDSSignalIds.B2X.id()-1] = BDS_RTCM_ID_B2X;
		
		qxIdToRtcmMapper[systemIdToIndex(32)][BDSSignalIds.B2A_P.id()-1] = BDS_RTCM_ID_B2A_P;
		qxIdToRtcmMapper[systemIdToIndex(32)][BDSSignalIds.B2A_D.id()-1] = BDS_RTCM_ID_B2A_D;
		qxIdToRtcmMapper[systemIdToIndex(32)][BDSSignalIds.B2A_D_P.id()-1] = BDS_RTCM_ID_B2A_D_P;
		
		qxIdToRtcmMapper[systemIdToIndex(32)][BDSSignalIds.B1C_P.id()-1] = BDS_RTCM_ID_B1C_P;
		qxIdToRtcmMapper[systemIdToIndex(32)][BDSSignalIds.B1C_D.id()-1] = BDS_RTCM_ID_B1C_D;
		qxIdToRtcmMapper[systemIdToIndex(32)][BDSSignalIds.B1C_D_P.id()-1] = BDS_RTCM_ID_B1C_D_P;
		qxIdToRtcmMapper[systemIdToIndex(32)][BDSSignalIds.B2B_I.id()-1] = BDS_RTCM_ID_B2B_I;
		
		
		
		//init GAL
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E1C.id()-1] = GAL_RTCM_ID_E1C;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E1A.id()-1] = GAL_RTCM_ID_E1A;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E1B.id()-1] = GAL_RTCM_ID_E1B;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E1X.id()-1] = GAL_RTCM_ID_E1X;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E1Z.id()-1] = GAL_RTCM_ID_E1Z;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E6C.id()-1] = GAL_RTCM_ID_E6C;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E6A.id()-1] = GAL_RTCM_ID_E6A;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E6B.id()-1] = GAL_RTCM_ID_E6B;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E6X.id()-1] = GAL_RTCM_ID_E6X;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E6Z.id()-1] = GAL_RTCM_ID_E6Z;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E7I.id()-1] = GAL_RTCM_ID_E7I;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E7Q.id()-1] = GAL_RTCM_ID_E7Q;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E7X.id()-1] = GAL_RTCM_ID_E7X;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E8I.id()-1] = GAL_RTCM_ID_E8I;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E8Q.id()-1] = GAL_RTCM_ID_E8Q;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E8X.id()-1] = GAL_RTCM_ID_E8X;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E5I.id()-1] = GAL_RTCM_ID_E5I;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E5Q.id()-1] = GAL_RTCM_ID_E5Q;
		qxIdToRtcmMapper[systemIdToIndex(8)][GALSignalIds.E5X.id()-1] = GAL_RTCM_ID_E5X;
		
		//init QZS
		qxIdToRtcmMapper[systemIdToIndex(16)][QZSSignalIds.L1C.id()-1] = QZS_RTCM_ID_L1C;
		qxIdToRtcmMapper[systemIdToIndex(16)][QZSSignalIds.L6S.id()-1] = QZS_RTCM_ID_L6S;
		qxIdToRtcmMapper[systemIdToIndex(16)][QZSSignalIds.L6L.id()-1] = QZS_RTCM_ID_L6L;
		qxIdToRtcmMapper[systemIdToIndex(16)][QZSSignalIds.L6X.id()-1] = QZS_RTCM_ID_L6X;
		qxIdToRtcmMapper[systemIdToIndex(16)][QZSSignalIds.L2S.id()-1] = QZS_RTCM_ID_L2S;
		qxIdToRtcmMapper[systemIdToIndex(16)][QZSSignalIds.L2L.id()-1] = QZS_RTCM_ID_L2L;
		qxIdToRtcmMapper[systemIdToIndex(16)][QZSSignalIds.L2X.id()-1] = QZS_RTCM_ID_L2X;
		qxIdToRtcmMapper[systemIdToIndex(16)][QZSSignalIds.L5I.id()-1] = QZS_RTCM_ID_L5I;
		qxIdToRtcmMapper[systemIdToIndex(16)][QZSSignalIds.L5Q.id()-1] = QZS_RTCM_ID_L5Q;
		qxIdToRtcmMapper[systemIdToIndex(16)][QZSSignalIds.L5X.id()-1] = QZS_RTCM_ID_L5X;
		
		qxIdToRtcmMapper[systemIdToIndex(16)][QZSSignalIds.L1S.id()-1] = QZS_RTCM_ID_L1S;
		qxIdToRtcmMapper[systemIdToIndex(16)][QZSSignalIds.L1L.id()-1] = QZS_RTCM_ID_L1L;
		qxIdToRtcmMapper[systemIdToIndex(16)][QZSSignalIds.L1X.id()-1] = QZS_RTCM_ID_L1X;
		
        // build the reverse mapping from RTCM ids to signal ids
		for(int i = 0;i < qxIdToRtcmMapper.length;i++) {
			for(int j = 0;j < qxIdToRtcmMapper[i].length;j++) {
				// Slots left at -1 have no RTCM id, so they produce no reverse entry.
				if(qxIdToRtcmMapper[i][j] == -1) {
					continue;
				}
				
				// For example, GPS L5Q sits in row 0 with RTCM id 23, so reverse slot [0][22] gets
				// L5Q's id back. If two signals in one row shared an RTCM id, the higher signal id
				// would win, because j rises.
				rtcmIdToQxMapper[i][qxIdToRtcmMapper[i][j]-1] = j+1;
			}
		}	
		
		
		
		// draft BDS RTCM ids 7 and 6 decode as B1C pilot and B2a pilot
		this.rtcmIdToQxMapper[this.systemIdToIndex(32)][7-1] = BDSSignalIds.B1C_P.id();
		// These run after the derived entries and are one-way: encoding B1C pilot or B2a pilot
		// still yields 31 or 23, but draft ids 7 and 6 now decode to those signals.
		this.rtcmIdToQxMapper[this.systemIdToIndex(32)][6-1] = BDSSignalIds.B2A_P.id();
		
		
	}
	
	/**
	 * Sets every slot of every row to -1, the value lookups report as no mapping.
	 */
	private void initToDefault(int[][] mapper) {
		for(int i = 0;i < mapper.length;i++) {
			for(int j = 0;j < mapper[i].length;j++) {
				mapper[i][j] = -1;
			}
		}
	}
	
	/**
	 * Returns the RTCM id for a signal id in the given system, or -1 if there is none.
	 */
	public int getRtcmSignalId(int systemId,int signalId) {
		int systemIdx = this.systemIdToIndex(systemId);
		
		if(systemIdx < 0 ) {
			return -1;
		}
		
		// Only the upper bound is checked. A signalId of 0 or less gives a negative index and
		// throws ArrayIndexOutOfBoundsException, so callers must pass at least 1.
		if(signalId > 32) {
			return -1;
		}
			
		// For example, systemId 32 with B1C_P's id reads row 2 and returns 31.
		return qxIdToRtcmMapper[systemIdx][signalId-1];	
	}
	
	/**
	 * Follows the same -1 rules as the int overload, after reading the numeric id; a null signalId
	 * throws NullPointerException at id().
	 */
	public int getRtcmSignalId(int systemId,SignalId signalId) {
		int sigId = signalId.id();
		
		return this.getRtcmSignalId(systemId, sigId);
	}
	
	/**
	 * Inverse of getRtcmSignalId, with the same -1 answers for an unknown system, an id above 32
	 * or an unmapped slot.
	 */
	public int getSignalId(int systemId,int rtcmId) {
		int systemIdx = this.systemIdToIndex(systemId);
		if(systemIdx < 0 ) {
			return -1;
		}
		
		// As in the forward lookup, rtcmId must be at least 1, or the index goes negative and
		// throws.
		if(rtcmId > 32) {
			return -1;
		}
		
		// For example, systemId 8 with rtcmId 24 reads row 3, slot 23, and gives E5X's id; BDS
		// rtcmId 7 gives B1C_P's id through the draft entry.
		return rtcmIdToQxMapper[systemIdx][rtcmId-1];
	}
	
	
}
