package app.bits;

import b.o.u;

/**
 * Declares nothing beyond what its superclass provides.
 */
public class CalcViewModel extends u {

}
