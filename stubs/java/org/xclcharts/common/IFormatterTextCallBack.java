// Stand-in for XCL-Charts (org.xclcharts, not served by any registry): label formatter callback.
package org.xclcharts.common;

public interface IFormatterTextCallBack {
    String textFormatter(String value);
}
