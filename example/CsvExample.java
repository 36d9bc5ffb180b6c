/*
 * Writes a three-row fruit CSV to a temporary file, obtains a FruitDao from the shared
 * GdInstanceFactory and points it at that file. It then prints the row whose code is B2, followed
 * by every row in file order.
 */
import java.io.File;
import java.nio.file.Files;

import option.gad.core.annotation.GdProperty;
import option.gad.core.dao.AbstractLocalCsvDao;
import option.gad.core.dao.GdDao;
import option.gad.core.entity.GdEntity;
import option.gad.core.inject.GdInstanceFactory;

/**
 * Reads a small CSV master through an AbstractLocalCsvDao subclass taken from GdInstanceFactory.
 */
public class CsvExample {

    @GdEntity(name = "fruit")
    public static class Fruit {
        @GdProperty
        private String mCode;
        @GdProperty
        private String mName;
        @GdProperty
        private Integer mPrice;

        @Override
        public String toString() {
            return mCode + " " + mName + " " + mPrice;
        }
    }

    @GdDao(entity = Fruit.class)
    public static class FruitDao extends AbstractLocalCsvDao<Fruit> {
    }

    public static void main(String[] args) throws Exception {
        File csv = File.createTempFile("fruit", ".csv");
        csv.deleteOnExit();
        Files.writeString(csv.toPath(), "code,name,price\nA1,apple,120\nB2,banana,80\nC3,cherry,300\n");

        FruitDao dao = GdInstanceFactory.getInstance().getInstance(FruitDao.class);
        dao.setInput(csv);

        // The key array holds one entry per GdProperty field of Fruit, in declared order; the null
        // entries leave name and price unconstrained, so only the code must equal B2.
        System.out.println("findOne(B2): " + dao.findOne(new String[] {"B2", null, null}));
        System.out.println("findAll:");
        for (Fruit fruit : dao.findAll()) {
            System.out.println("  " + fruit);
        }
    }
}
