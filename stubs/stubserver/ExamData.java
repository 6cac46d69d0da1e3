// Stand-in server data: the in-memory state of the exam API stand-in (the app's backend), seeded from exam-data.json.
package stubserver;

import java.util.ArrayList;
import java.util.List;

/** The exam API stand-in's state, read from the data file with Gson (field names are the file's keys). */
class ExamData {
    Version version;
    int iscaptcha;
    int per_page;
    List<User> users = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Group> groups = new ArrayList<>();

    static class Version {
        String version;
        String link;
        int status;
    }

    static class User {
        String userid;
        String mobile = "";
        String nickname = "";
        String avatar = "";
        String stu_no = "";
        String area = "";
        String log_id = "";
        int status;
        int isoa;
        int isagent;
        int unread;
        List<String> openids = new ArrayList<>();
        List<Integer> activated_courses = new ArrayList<>();
        List<AgentOrder> agent_orders = new ArrayList<>();
        List<Agent> agents = new ArrayList<>();
        transient String face_status;
    }

    static class Banner {
        int id;
        String title;
        String pic;
        int islink;
        String link;
    }

    static class Group {
        String type_name;
        List<Course> list = new ArrayList<>();
    }

    static class Course {
        int course_id;
        int course_resource_id;
        String course_name;
        int isarea;
        String activation_code;
        String card_no;
    }

    static class AgentOrder {
        String id;
        String realname;
        String mobile;
        int cardsnum;
        String address;
        String address1;
        int status;
        String add_time;
    }

    static class Agent {
        String realname;
        String mobile;
    }
}
