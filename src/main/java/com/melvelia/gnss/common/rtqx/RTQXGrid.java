/*
 * Holds one grid block of an RTQX correction message: two tropospheric vertical delays, an
 * optional residual flag and, when grid ionosphere data is indicated and no residual is flagged, a
 * list of per-satellite grid entries. The constructor fixes the indicator, the residual correction
 * range and the subtype, and together these decide the bit layout. bitSize, decode and encode all
 * branch on the same conditions, so the computed size and the written or read bits stay in step.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RTQXGrid extends RTQX {
	private static final long serialVersionUID = 1L;

	@RTQXField("DF124")
	private int tropHydroVerticalDelay;
	@RTQXField("DF125")
	private int tropWetVerticalDelay;
	
	/**
	 * Set only by the constructor; when it is 0, no satellite grid entries are read, written or
	 * counted in the size.
	 */
	private int gridIonoIndicator;
	// 残差
	private int hasResidual;
	// 残差校正范围
	private int residualCorrectionRange;
	
	/**
	 * Only the value 23 puts a one-bit residual flag ahead of the two delay fields.
	 */
	private int subTypeId;
	/**
	 * Count of satellite grid entries that decode reads; it is not part of the bit stream, so the
	 * caller must set it before decode.
	 */
	private int numOfElements;
	private List<RTQXSatelliteGrid> satGridList;

	public RTQXGrid(int gridIonoIndicator, int residualCorrectionRange, int subTypeId) {
		super();
		this.gridIonoIndicator = gridIonoIndicator;
		this.residualCorrectionRange = residualCorrectionRange;
		this.subTypeId = subTypeId;
	}

	/**
	 * Example: subtype 23 with indicator 0 gives 1 + 8 + 9 = 18 bits, which encode rounds up to 3
	 * bytes.
	 */
	public int bitSize() {
		int size = 0;
		if (gridIonoIndicator > 0 && hasResidual == 0) {
			for (RTQXSatelliteGrid satelliteGrid : this.satGridList) {
				size += satelliteGrid.bitSize();
			}
		}
		size += 8 + 9;
		return this.subTypeId == 23 ? (1 + size) : size;
	}

	@Override
	public void decode(ByteArrayWithOffset array) {
		// For other subtypes the flag is not in the stream, and hasResidual keeps its current
		// value, 0 by default.
		if (this.subTypeId == 23) {
			this.hasResidual = BitUtil.read_bit(array, 1);
		}
		this.tropHydroVerticalDelay = BitUtil.read_int(array, 8);
		this.tropWetVerticalDelay = BitUtil.read_int(array, 9);
		// A fresh list is created on every decode, so decoding twice does not append to an earlier
		// result.
		this.satGridList = new ArrayList<RTQXSatelliteGrid>();
		if (this.gridIonoIndicator == 0) {
			return;
		}
		// A flagged residual means the block ends after the delays, even when grid ionosphere data
		// is indicated.
		if (this.hasResidual == 1) {
			return;
		}
		// Each entry gets the residual correction range before it decodes, because it may affect
		// how many bits that entry reads.
		for (int i = 0; i < this.numOfElements; i++) {
			RTQXSatelliteGrid satelliteGrid = new RTQXSatelliteGrid();
			satelliteGrid.setResidualCorrectionRange(this.residualCorrectionRange);
			satelliteGrid.decode(array);
			this.satGridList.add(satelliteGrid);
		}
	}

	@Override
	public ByteArrayWithOffset encode() {
		int bitSize = this.bitSize();
		// Rounds the bit count up to whole bytes, for example 18 bits to 3 bytes.
		int byteSize = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
		ByteBuffer buf = ByteBuffer.allocate(byteSize);
		int offset = 0;
		if (this.subTypeId == 23) {
			offset = BitUtil.write_bit(buf, this.hasResidual, offset, 1);
		}
		offset = BitUtil.write_int(buf, this.tropHydroVerticalDelay, offset, 8);
		offset = BitUtil.write_int(buf, this.tropWetVerticalDelay, offset, 9);
		// Uses the same condition as bitSize, so the buffer is sized for exactly these entries;
		// satGridList must be non-null here.
		if (gridIonoIndicator > 0 && hasResidual == 0) {
			for (RTQXSatelliteGrid rtqxSatelliteGrid : this.satGridList) {
				ByteArrayWithOffset res = rtqxSatelliteGrid.encode();
				offset = BitUtil.copyBytes(buf, res.array, offset, res.offset);
			}
		}
		return new ByteArrayWithOffset(buf.array(), offset % 8 == 0 ? buf.array().length * 8 : (buf.array().length - 1) * 8 + offset);
	}

	public int getHasResidual() {
		return hasResidual;
	}

	public int getNumOfElements() {
		return numOfElements;
	}

	public List<RTQXSatelliteGrid> getSatGridList() {
		return satGridList;
	}

	public int getTropHydroVerticalDelay() {
		return tropHydroVerticalDelay;
	}

	public int getTropWetVerticalDelay() {
		return tropWetVerticalDelay;
	}

	public void setHasResidual(int hasResidual) {
		this.hasResidual = hasResidual;
	}

	public void setNumOfElements(int numOfElements) {
		this.numOfElements = numOfElements;
	}

	public void setSatGridList(List<RTQXSatelliteGrid> satGridList) {
		this.satGridList = satGridList;
	}

	public void setTropHydroVerticalDelay(int tropHydroVerticalDelay) {
		this.tropHydroVerticalDelay = tropHydroVerticalDelay;
	}

	public void setTropWetVerticalDelay(int tropWetVerticalDelay) {
		this.tropWetVerticalDelay = tropWetVerticalDelay;
	}

}
