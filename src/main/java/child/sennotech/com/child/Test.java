/*
 * Runs TimeStampUtil.getAgeFromBirthTime on one fixed birth timestamp and prints the result.
 */
package child.sennotech.com.child;

import child.sennotech.com.child.utils.TimeStampUtil;

public class Test
{
    public static void main(String[] args)
    {
        System.out.println(TimeStampUtil.getAgeFromBirthTime(Long.parseLong("693936000000")));
    }
}
