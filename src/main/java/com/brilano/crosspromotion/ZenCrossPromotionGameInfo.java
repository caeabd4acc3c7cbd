package com.brilano.crosspromotion;

/**
 * One game of the cross-promotion, as the engine describes it. Its images are read from the local
 * files named by the MD5 of their URLs.
 */
public class ZenCrossPromotionGameInfo {
    private final int    m_id;
    private final String m_name;
    private final String m_description;
    private final String m_image;
    private final String m_imageLandscape;
    private final String m_icon;
    private final String m_link;

    public ZenCrossPromotionGameInfo(int id, String name, String description, String image,
                                     String imageLandscape, String icon, String link) {
        // No argument is checked; null strings are stored and returned as given.
        m_id = id;
        m_name = name;
        m_description = description;
        m_image = image;
        m_imageLandscape = imageLandscape;
        m_icon = icon;
        m_link = link;
    }

    public int getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public String getDescription() {
        return m_description;
    }

    /**
     * The URL as the engine gave it; the file read is the one named by its MD5.
     */
    public String getImage() {
        return m_image;
    }

    public String getImageLandscape() {
        return m_imageLandscape;
    }

    public String getIcon() {
        return m_icon;
    }

    public String getLink() {
        return m_link;
    }
}
