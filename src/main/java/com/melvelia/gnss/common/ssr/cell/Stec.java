/*
 * Bundles one Stec model and its matching Stec residual with a GPS time, as a CellBase subclass.
 * The time is kept in its own field, so a caller must set it consistently with the times inside
 * the model and the residual.
 */
package com.melvelia.gnss.common.ssr.cell;

import com.melvelia.gnss.common.GPSTime;

import java.io.Serializable;

/**
 * Stec数据，包含Stec模型与Stec残差
 */
public class Stec extends CellBase implements Serializable {
    private static final long serialVersionUID = 1L;

    private GPSTime gpsTime;    //GPS时
    private StecModel stecModel;    //Stec模型
    private StecResidual stecResidual;  //Stec残差

    public Stec(){}

    /**
     * Returns only the locally stored time, which is null until setGPSTime runs; the model's and
     * residual's own times are not consulted.
     */
    @Override
    public GPSTime getGPSTime() {
        return gpsTime;
    }

    public StecModel getStecModel() {
        return stecModel;
    }

    public StecResidual getStecResidual() {
        return stecResidual;
    }

    public void setGPSTime(GPSTime gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setStecModel(StecModel stecModel) {
        this.stecModel = stecModel;
    }

    public void setStecResidual(StecResidual stecResidual) {
        this.stecResidual = stecResidual;
    }
}
