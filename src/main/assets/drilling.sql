CREATE TABLE Stuck_Pipe (ID INTEGER PRIMARY KEY, Title TEXT, Content TEXT, Next TEXT);
INSERT INTO Stuck_Pipe VALUES (1, 'Stuck pipe', 'The string cannot be moved up or down. What was seen when it stuck?', '2,3,4');
INSERT INTO Stuck_Pipe VALUES (2, 'Differential sticking', 'Stuck after standing still beside a permeable zone with the mud overbalanced: circulation is free, the pipe neither turns nor moves. Free it by working torque in and slacking off to the maximum set-down weight while jarring down, then lower the mud weight or spot a pipe-release pill.', NULL);
INSERT INTO Stuck_Pipe VALUES (3, 'Pack-off or bridge', 'Circulation is restricted or lost and pump pressure rises, often on a trip or after a connection. Keep 200 to 400 psi on the pumps, jar down with torque and never jar up; once free, circulate the hole clean.', NULL);
INSERT INTO Stuck_Pipe VALUES (4, 'Key seat', 'Stuck while pulling out at a dogleg, as a tool joint or the BHA enters a slot worn into the wall; circulation is normal and the pipe goes down freely. Jar down, rotate and work the pipe down, then ream the key seat out.', NULL);

CREATE TABLE Tubular (ID INTEGER PRIMARY KEY, Size TEXT, Weight TEXT, Grade TEXT, Inner TEXT);
INSERT INTO Tubular VALUES (1, '5" drill pipe', '19.5', 'S-135', '4.276');
INSERT INTO Tubular VALUES (2, '7" casing', '26', 'N-80', '6.276');
INSERT INTO Tubular VALUES (3, '9 5/8" casing', '47', 'N-80', '8.681');
INSERT INTO Tubular VALUES (4, '13 3/8" casing', '68', 'K-55', '12.415');

CREATE TABLE Cementing (ID INTEGER PRIMARY KEY, Class TEXT, Density TEXT, Yield TEXT);
INSERT INTO Cementing VALUES (1, 'A', '15.6', '1.18');
INSERT INTO Cementing VALUES (2, 'G', '15.8', '1.15');
INSERT INTO Cementing VALUES (3, 'H', '16.4', '1.06');
