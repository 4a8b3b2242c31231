/*
 * Declares an empty package-private class with no fields or methods.
 */
package raltenia.w3browse.plot;

class SamplerClosure
{
}
