/*
 * Plain public-field holder for one ad's id, text, two URL/title pairs and an enabled flag.
 */
package jwo.monkey.autodora.ad.view;

public class AutoDoraNativeAd {
    public String id;
    public String title;
    public String body;
    public String posurl;
    public String postitle;
    public String negurl;
    public String negtitle;
    public boolean enabled;
}
