package com.melvelia.gnss.common.rinex.ura;

/**
 * URA (User Range Accuracy)指的是卫星信号中播发的星历和测距情况下估算的伪距精度  <br/>
 * URAI (User Range Accuracy Index) 是URA的编码 <br/>
 * 卫星星历中都会有URAI， 对应也有URA <br/>
 *
 */
public interface UraTransfer {

    /**
     * uraIndicator转换ura(单位米)
     * @param uraIndicator 卫星精度指标
     * @return ura
     */
    double uraIndicatorToUra(int uraIndicator);

    /**
     * ura转换uraIndicator
     * @param ura 卫星精度(单位米)
     * @return uraIndicator
     */
    int uraToUraIndicator(double ura);

}
