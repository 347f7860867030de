package com.valvalia.twister.accessor;

public class BSQLAccessor
{
/**
 * The constructor.
 */
public BSQLAccessor() {
}
}
