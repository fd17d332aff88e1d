/*
 * Extends a grid point with a usable flag, two lists of PointSatStecResidual entries and an int
 * broadcast priority. The inherited PointLayout fields use default serialization, and this class's
 * own fields go through PointStecResidualSerial via the private hooks. Both lists start empty, the
 * flag starts true and the priority starts at 0.
 */
package com.melvelia.gnss.common.ssr.cell;

import com.melvelia.gnss.common.ssr.serial.PointStecResidualSerial;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PointStecResidual extends PointLayout {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 该布局点是否可以建议用户使用
	 */
	private Boolean suggestToUse = true;
	
	/**
	 * Both lists start as empty ArrayLists; the setters store the given reference, so sharing a
	 * list between points makes edits visible in both.
	 */
	private List<PointSatStecResidual> unDiffRefSatStecResidualList = new ArrayList<PointSatStecResidual>();
	
	private List<PointSatStecResidual> pointSatStecResidualList = new ArrayList<PointSatStecResidual>();
	/**
	 * 布局点对卫星广播次序
	 */
	private int pointBroadcastPriority;
	
	
	/**
	 * Any field added to this class must also be read and written by PointStecResidualSerial, in
	 * matching order, or it will be lost on a round trip.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		PointStecResidualSerial.readObject(in, this);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		PointStecResidualSerial.writeObject(out, this);
	}

	public int getPointBroadcastPriority() {
		return pointBroadcastPriority;
	}

	public List<PointSatStecResidual> getPointSatStecResidualList() {
		return pointSatStecResidualList;
	}

	public Boolean getSuggestToUse() {
		return suggestToUse;
	}

	public List<PointSatStecResidual> getUnDiffRefSatStecResidualList() {
		return unDiffRefSatStecResidualList;
	}

	public void setPointBroadcastPriority(int pointBroadcastPriority) {
		this.pointBroadcastPriority = pointBroadcastPriority;
	}

	public void setPointSatStecResidualList(List<PointSatStecResidual> pointSatStecResidualList) {
		this.pointSatStecResidualList = pointSatStecResidualList;
	}

	public void setSuggestToUse(Boolean suggestToUse) {
		this.suggestToUse = suggestToUse;
	}

	public void setUnDiffRefSatStecResidualList(List<PointSatStecResidual> unDiffRefSatStecResidualList) {
		this.unDiffRefSatStecResidualList = unDiffRefSatStecResidualList;
	}
	
	
	
	
}
