CREATE TABLE word (id INTEGER PRIMARY KEY, subId INTEGER, japanese TEXT, pinyin TEXT, english TEXT, audio TEXT);
CREATE TABLE example (id INTEGER PRIMARY KEY, subId INTEGER, wordId INTEGER, japanese TEXT, pinyin TEXT, english TEXT, audio TEXT);
-- isTotal 0 marks an item read (subId is its id), isTotal 1 holds the read count of lesson subId.
CREATE TABLE progress (subId INTEGER, key TEXT, count INTEGER, isTotal INTEGER);
INSERT INTO word VALUES
  (1, 1, '水', 'mizu', 'water', 'mizu'),
  (2, 1, '猫', 'neko', 'cat', 'neko'),
  (3, 1, '本', 'hon', 'book', 'hon'),
  (4, 1, '山', 'yama', 'mountain', 'yama');
INSERT INTO example VALUES
  (1, 1, 1, '水をください。', 'mizu o kudasai.', 'Water, please.', 'ex_mizu1'),
  (2, 1, 1, '水は冷たいです。', 'mizu wa tsumetai desu.', 'The water is cold.', 'ex_mizu2'),
  (3, 1, 2, '猫が好きです。', 'neko ga suki desu.', 'I like cats.', 'ex_neko1'),
  (4, 1, 3, 'この本は新しいです。', 'kono hon wa atarashii desu.', 'This book is new.', 'ex_hon1'),
  (5, 1, 4, '山は高いです。', 'yama wa takai desu.', 'The mountain is high.', 'ex_yama1'),
  (6, 1, 4, '山に行きます。', 'yama ni ikimasu.', 'I go to the mountains.', 'ex_yama2');
