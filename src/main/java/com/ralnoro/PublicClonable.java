package com.ralnoro;

/**
 * A Cloneable whose clone method is public.
 */
public interface PublicClonable extends Cloneable {
	Object clone() throws CloneNotSupportedException;
}
