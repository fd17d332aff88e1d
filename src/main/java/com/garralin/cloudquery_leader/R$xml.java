package com.garralin.cloudquery_leader;

/**
 * XML resource ids, type 0x11. getXml returns a parser over each file.
 */
public final class R$xml {
    public static final int file_dmc_paths=0x7f110000;
    public static final int file_paths=0x7f110001;
    public static final int network_security_config=0x7f110002;
    public static final int udesk_provider_paths=0x7f110003;

    private R$xml() {
    }
}
