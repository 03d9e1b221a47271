/*
 * Holds a numerator and denominator and reduces them in place by dividing both by their greatest
 * common divisor, found with the Euclidean algorithm.
 */
package app.lock.common.core;

public class Fraction
{
    // 分母
    public int denominator = 0;

    public int numerator = 0;

    // 約分する
    public void reduce()
    {
        int denoTemp = this.denominator;
        int numeTemp = this.numerator;

        // Euclidean algorithm; numeTemp ends up holding the GCD
        while (true)
        {
            int remainder = denoTemp % numeTemp;
            if (remainder == 0)
            {
                break;
            }
            denoTemp = numeTemp;
            numeTemp = remainder;
        }

        // For 4/6, 6 % 4 leaves 2, then 4 % 2 leaves 0, so the divisor is 2 and the fraction
        // becomes 2/3.
        int gcd = numeTemp;

        this.denominator = this.denominator / gcd;
        this.numerator = this.numerator / gcd;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(numerator).append("]/[").append(denominator).append("]");

        return sb.toString();
    }
}
