package com.lorriren.datalibrary.bean.user;

/**
 * The region of an organization as the server sends it with the organization; nothing here reads
 * its fields.
 */
public class Region {
}
