package garralin.tdtlibrary.util;

/**
 * A place found by a search.
 */
public class PoiInfo {
}
