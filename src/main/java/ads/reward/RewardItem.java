/*
 * Deprecated reward contract exposing a type string and an integer amount.
 */
package ads.reward;

@Deprecated
public interface RewardItem {
    String getType();

    int getAmount();
}
