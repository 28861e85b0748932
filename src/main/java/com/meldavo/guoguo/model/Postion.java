package com.meldavo.guoguo.model;

/**
 * 位置
 */
public class Postion {
}
