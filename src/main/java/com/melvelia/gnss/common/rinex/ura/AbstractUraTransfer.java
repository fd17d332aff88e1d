package com.melvelia.gnss.common.rinex.ura;

import java.util.TreeMap;

/**
 * URA (User Range Accuracy)指的是卫星信号中播发的星历和测距情况下估算的伪距精度  <br/>
 * URAI (User Range Accuracy Index) 是URA的编码 <br/>
 * 卫星星历中都会有URAI， 对应也有URA <br/>
 *
 */
public abstract class AbstractUraTransfer implements UraTransfer {
    /**
     * Returned for an indicator outside [urai_bottom, urai_top]; subclasses may override the
     * conversions to return their own out-of-range values.
     */
    public static double UNKNOWN_URA = 8192;//未知ura


    /**
     * 当前系统最低 uraIndicator
     */
    private int urai_bottom;
    /**
     * 当前系卫星统最高 uraIndicator
     */
    private int urai_top;


    /**
     * Filled once by init() with every indicator in [urai_bottom, urai_top], so get() inside that
     * range always finds a value.
     */
    protected TreeMap<Integer, Double> i_f_map = new TreeMap<>();
    /**
     * If two indicators give the same ura, the higher indicator overwrites the lower one here.
     */
    protected TreeMap<Double, Integer> f_i_map = new TreeMap<>();

    private double ura_bottom;//uraIndicator为urai_bottom时的ura
    private double ura_top;//uraIndicator为urai_top时的ura

    /**
     * <实现AbstractUraTransfer 原则> <br/>
     * a. 当前系统uraIndicator范围 [urai_bottom,urai_top]， 其他给个异常值
     * b. 当前系统ura范围 [ura_bottom,ura_top]， 其他给个异常值
     * (不同系统精度范围不同， urai_top 到 ura_top, urai_bottom 到 ura_bottom)
     *
     * @param urai_bottom 最低 uraIndicator
     * @param urai_top    最高 uraIndicator
     */
    public AbstractUraTransfer(int urai_bottom, int urai_top) {
        this.urai_bottom = urai_bottom;
        this.urai_top = urai_top;
        // init() calls doCalcUra from this constructor, before any subclass field is set, so
        // doCalcUra may use only static data and its argument.
        init();
    }

    /**
     * 用 TreeMap 加速 uraIndicator -> ura, ura -> uraIndicator
     */
    private void init() {
        for (int i = urai_bottom; i <= urai_top; i++) {
            double key = doCalcUra(i);
            i_f_map.put(i, key);
            f_i_map.put(key, i);
        }
        ura_bottom = doCalcUra(urai_bottom);
        ura_top = doCalcUra(urai_top);
    }



    /**
     * 针对不同卫星系统 实现精度计算公式
     *
     * @param uraIndicator 卫星精度指标
     * @return 卫星精度 (单位 米)
     */
    protected abstract double doCalcUra(int uraIndicator);


    @Override
    public double uraIndicatorToUra(int uraIndicator) {
        if (uraIndicator < urai_bottom || uraIndicator > urai_top) return UNKNOWN_URA;
        return i_f_map.get(uraIndicator);//不会为null
    }

    /**
     * ura按不大于它的最大已知ura取uraIndicator，超出范围时取边界值
     */
    @Override
    public int uraToUraIndicator(double ura) {
        // Assumes doCalcUra rises with the indicator, so ura_bottom is the smallest key and
        // floorEntry below always finds an entry.
        if (ura < ura_bottom) return urai_bottom;
        if (ura > ura_top) return urai_top;
        // For the GPS table, ura 3.0 falls between 2.8 (index 1) and 4.0 (index 2), so the result
        // is 1.
        Integer nearestUrai = f_i_map.floorEntry(ura).getValue();
        return nearestUrai;
    }

}
