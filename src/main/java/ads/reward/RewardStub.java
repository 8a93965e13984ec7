/*
 * Deprecated placeholder whose only method, reset, does nothing when called.
 */
package ads.reward;

@Deprecated
public class RewardStub {


    public void reset() {
    }
}
