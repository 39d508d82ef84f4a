package radio.fm.web.tra.chat;

/**
 * A radio's chat, stored under posts/{postkey}.
 */
public class Post {

    public Long commentCount;
}
