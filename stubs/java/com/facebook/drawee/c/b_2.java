// Stand-in for Fresco's controller builder base (shrunk name), with the one field the fragments set.
package com.facebook.drawee.c;

public abstract class b_2 {

	public boolean d_3 = true;
}
