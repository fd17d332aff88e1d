package com.melvelia.gnss.common.rinex.builder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignalIds {

	private final SignalId mainSignalId;

	protected Map<Integer, SignalId> signalIdsMap;
	protected Map<String, SignalId> rinexCodeSignalIdMap;
	protected Map<String, SignalId> signalNamesMap;

	/**
	 * @param signalId the signal ids; the first one is the main signal id
	 */
	public SignalIds(SignalId... signalId) {
		// With no arguments the main signal id is null and all three maps are empty.
		mainSignalId = signalId.length > 0 ? signalId[0] : null;

		signalIdsMap = new HashMap<>();
		rinexCodeSignalIdMap = new HashMap<>();
		signalNamesMap = new HashMap<>();
		// A duplicate mask id, RINEX code or name overwrites the earlier entry. A null element
		// throws NullPointerException.
		for (SignalId id : signalId) {
			signalIdsMap.put(id.id(), id);
			rinexCodeSignalIdMap.put(id.rinexCode(), id);
			signalNamesMap.put(id.name(), id);
		}
	}

	/**
	 * @return the allSignalIds
	 */
	public List<SignalId> getAllSignalIds() {
		// Returns a new list on every call, in HashMap order rather than constructor order.
		return new ArrayList<>(signalIdsMap.values());
	}

	/**
	 * @param signalId
	 * @return the signalId
	 */
	public SignalId getById(int signalId) {
		// Returns null for an unknown id; the other lookups behave the same.
		return signalIdsMap.get(signalId);
	}

	public SignalId getByName(String name) {
		return signalNamesMap.get(name);
	}

	/**
	 * @param rinexCode
	 * @return the signal id
	 */
	public SignalId getByRinexCode(String rinexCode) {
		return rinexCodeSignalIdMap.get(rinexCode);
	}

	/**
	 * @return the mainSignalId
	 */
	public SignalId getMainSignalId() {
		return mainSignalId;
	}

}
