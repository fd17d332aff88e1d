/*
 * Empty class whose @Inject constructor lets Dagger create it without dependencies.
 */
package com.lorriren.datalibrary.bean.collcet;

import javax.inject.Inject;

public class FormModuleDo {


    @Inject
    public FormModuleDo(){

    }
}
